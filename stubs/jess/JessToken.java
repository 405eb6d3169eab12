// Stand-in for the jess library, which is not to be had (see README): it parses the language for the editor.
package jess;

/**
 * One token of Jess text. Types: 0 end of input, 1 variable, 2 multivariable, 3 string, 4 symbol,
 * 5 integer, 6 float, 7 line comment, 11 block comment; brackets and newlines have their own
 * character as type. Offsets count characters of the stream, the end exclusive.
 */
public class JessToken {

    public int m_start;
    public int m_end;
    public int m_ttype;
    public String m_sval;
    public double m_nval;

    public JessToken(int start, int end) {
        m_start = start;
        m_end = end;
    }

    public JessToken(int start, int end, int ttype, String sval) {
        this(start, end);
        m_ttype = ttype;
        m_sval = sval;
    }

    /** A symbol or a string. */
    public boolean isLexeme() {
        return m_ttype == 3 || m_ttype == 4;
    }

    public boolean isVariable() {
        return m_ttype == 1 || m_ttype == 2;
    }

    /** The token written as it could stand in Jess text. */
    public String toString() {
        switch (m_ttype) {
            case 0 :
                return "";
            case 1 :
                return "?" + m_sval;
            case 2 :
                return "$?" + m_sval;
            case 3 :
                return "\"" + m_sval.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
            default :
                return m_sval != null ? m_sval : String.valueOf((char) m_ttype);
        }
    }
}
