// Stand-in for the jess library, which is not to be had (see README): it parses the language for the editor.
package jess;

import java.io.IOException;
import java.io.Reader;
import java.util.regex.Pattern;

/** Splits the text of a Reader into Jess tokens. */
public class ReaderTokenizer implements Tokenizer {

    private static final Pattern INTEGER = Pattern.compile("[-+]?\\d+");
    private static final Pattern FLOAT = Pattern.compile("[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?");
    /** Characters that end a word; '&', '|' and '~' also stand alone as one-character symbols. */
    private static final String DELIMITERS = "(){}\";&|~";

    private final String m_text;
    private final boolean m_reportComments;
    private boolean m_reportNewlines;
    private int m_pos;

    /**
     * Unlike Jess, whose tokenizer reads from its Reader only as tokens are asked for, this stub
     * reads the whole Reader at once in the constructor.
     */
    public ReaderTokenizer(Reader reader, boolean reportComments) {
        StringBuilder text = new StringBuilder();
        try {
            char[] buffer = new char[4096];
            for (int n = reader.read(buffer); n != -1; n = reader.read(buffer))
                text.append(buffer, 0, n);
        } catch (IOException e) {
            // What was read so far is tokenized.
        }
        m_text = text.toString();
        m_reportComments = reportComments;
    }

    public void reportNewlines(boolean report) {
        m_reportNewlines = report;
    }

    public JessToken nextToken() throws JessException {
        int length = m_text.length();
        while (m_pos < length) {
            int start = m_pos;
            char c = m_text.charAt(m_pos);
            if (c == '\n') {
                m_pos++;
                if (m_reportNewlines)
                    return new JessToken(start, m_pos, '\n', "\n");
            } else if (Character.isWhitespace(c)) {
                m_pos++;
            } else if (c == '(' || c == ')' || c == '{' || c == '}') {
                m_pos++;
                return new JessToken(start, m_pos, c, String.valueOf(c));
            } else if (c == '"') {
                return readString();
            } else if (c == ';') {
                int end = m_text.indexOf('\n', start);
                m_pos = end == -1 ? length : end;
                if (m_reportComments)
                    return new JessToken(start, m_pos, 7, m_text.substring(start, m_pos));
            } else if (c == '/' && m_text.startsWith("/*", start)) {
                int end = m_text.indexOf("*/", start + 2);
                if (end == -1) {
                    m_pos = length;
                    throw new JessException("ReaderTokenizer.nextToken", "Unterminated comment", null);
                }
                m_pos = end + 2;
                if (m_reportComments)
                    return new JessToken(start, m_pos, 11, m_text.substring(start, m_pos));
            } else if (c == '&' || c == '|' || c == '~') {
                m_pos++;
                return new JessToken(start, m_pos, 4, String.valueOf(c));
            } else {
                return readWord();
            }
        }
        return new JessToken(length, length, 0, "");
    }

    private JessToken readString() throws JessException {
        int start = m_pos++;
        StringBuilder value = new StringBuilder();
        while (m_pos < m_text.length()) {
            char c = m_text.charAt(m_pos++);
            if (c == '"')
                return new JessToken(start, m_pos, 3, value.toString());
            if (c == '\\' && m_pos < m_text.length())
                c = m_text.charAt(m_pos++);
            value.append(c);
        }
        throw new JessException("ReaderTokenizer.nextToken", "Unterminated string", null);
    }

    private JessToken readWord() {
        int start = m_pos;
        while (m_pos < m_text.length()) {
            char c = m_text.charAt(m_pos);
            if (Character.isWhitespace(c) || DELIMITERS.indexOf(c) != -1)
                break;
            m_pos++;
        }
        String word = m_text.substring(start, m_pos);
        if (word.startsWith("$?"))
            return new JessToken(start, m_pos, 2, word.substring(2));
        if (word.startsWith("?"))
            return new JessToken(start, m_pos, 1, word.substring(1));
        JessToken token = new JessToken(start, m_pos, 4, word);
        if (INTEGER.matcher(word).matches()) {
            token.m_ttype = 5;
            token.m_nval = Double.parseDouble(word);
        } else if (FLOAT.matcher(word).matches()) {
            token.m_ttype = 6;
            token.m_nval = Double.parseDouble(word);
        }
        return token;
    }
}
