package gov.zenvirio.jess.editor.model.functions;

import jess.Context;
import jess.JessException;
import jess.Userfunction;
import jess.Value;
import jess.ValueVector;

/**
 * Stands in for a built-in function while a document is parsed: it keeps the function's name and
 * does nothing when called.
 */
public class NullFunction implements Userfunction
{
    private final String m_name;

    public NullFunction(String name)
    {
        m_name = name;
    }

    public String getName()
    {
        return m_name;
    }

    public Value call(ValueVector vv, Context context) throws JessException
    {
        return ChameleonValue.instance();
    }
}
