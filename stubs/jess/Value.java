// Stand-in for the jess library, which is not to be had (see README): it parses the language for the editor.
package jess;

/** A value of the language: an atom read from the text, or a number. */
public class Value {

    private final String m_text;
    private final String m_sval;

    public Value(int value, int type) throws JessException {
        m_text = m_sval = String.valueOf(value);
    }

    Value(JessToken token) {
        m_text = token.toString();
        m_sval = token.m_sval;
    }

    /** A string without its quotes, or the text of any other atom. */
    public String stringValue(Context context) throws JessException {
        return m_sval;
    }

    /** The value written as Jess text. */
    public String toString() {
        return m_text;
    }
}
