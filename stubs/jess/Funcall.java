// Stand-in for the jess library, which is not to be had (see README): it parses the language for the editor.
package jess;

import java.util.Iterator;

/**
 * A parenthesized list: its head, the function's name, at index 0, then its arguments. The parser
 * also keeps patterns, slots and declarations in this form, to write them out again.
 */
public class Funcall extends ValueVector {

    public static final Value NIL = new Value(new JessToken(0, 0, 4, "nil"));
    public static final Value EOF = new Value(new JessToken(0, 0, 4, "EOF"));

    private final String m_name;
    private final Rete m_engine;
    /** '{' for a group in braces. */
    char m_open = '(';

    public Funcall(String name, Rete engine) {
        m_name = name;
        m_engine = engine;
        add(new Value(new JessToken(0, 0, 4, name)));
    }

    public String getName() {
        return m_name;
    }

    /** Calls the engine's function of this name with the arguments. */
    public Value execute(Context context) throws JessException {
        Userfunction function = m_engine.findUserfunction(m_name);
        if (function == null)
            throw new JessException("Funcall.execute", "Undefined function", m_name);
        return function.call(this, context);
    }

    /** A Userfunction for every built-in function. */
    public static Iterator listIntrinsics() {
        return Intrinsic.all().iterator();
    }

    public String toString() {
        StringBuilder text = new StringBuilder().append(m_open).append(m_name);
        for (int i = 1; i < size(); i++) {
            if (text.length() > 1)
                text.append(' ');
            text.append(get(i));
        }
        return text.append(m_open == '{' ? '}' : ')').toString();
    }
}
