// Stand-in for the jess library, which is not to be had (see README): it parses the language for the editor.
package jess;

/** A function call used as a value. */
public class FuncallValue extends Value {

    private final Funcall m_funcall;

    public FuncallValue(Funcall funcall) {
        super(new JessToken(0, 0, 4, null));
        m_funcall = funcall;
    }

    public Funcall funcallValue(Context context) throws JessException {
        return m_funcall;
    }

    public String toString() {
        return m_funcall.toString();
    }
}
