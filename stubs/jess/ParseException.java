// Stand-in for the jess library, which is not to be had (see README): it parses the language for the editor.
package jess;

/** A syntax error or a warning of the parser, with the token it is about. */
public class ParseException extends JessException {

    private final JessToken m_token;
    private final String[] m_alternatives;
    private final int m_code;
    private Named m_construct;

    public ParseException(String routine, String message, String[] alternatives, int code, JessToken token) {
        super(routine, message, null);
        m_token = token;
        m_alternatives = alternatives;
        m_code = code;
    }

    public JessToken getErrorToken() {
        return m_token;
    }

    /** The words that would have fitted at the token, or null. */
    public String[] getAlternatives() {
        return m_alternatives;
    }

    public int getErrorCode() {
        return m_code;
    }

    /** The construct being read, as far as it was named, or null. */
    public Named getConstruct() {
        return m_construct;
    }

    void setConstruct(Named construct) {
        m_construct = construct;
    }
}
