// Stand-in for the jess library, which is not to be had (see README): it parses the language for the editor.
package jess;

/** Writes a construct out again: keyword and name on the first line, then each part on a line of its own. */
public class PrettyPrinter {

    private final Construct m_construct;

    public PrettyPrinter(Visitable construct) {
        m_construct = (Construct) construct;
    }

    public String toString() {
        StringBuilder text = new StringBuilder("(").append(m_construct.getConstructType());
        if (m_construct.m_head.length() > 0)
            text.append(' ').append(m_construct.m_head);
        for (String part : m_construct.m_parts)
            text.append("\n    ").append(part);
        return text.append(")").toString();
    }
}
