// Stand-in for the jess library, which is not to be had (see README): it parses the language for the editor.
package jess;

import java.util.ArrayList;
import java.util.List;

/** What the constructs share: keyword, name and the parts written out by PrettyPrinter. */
abstract class Construct implements Named, Visitable {

    private final String m_type;
    private final String m_name;
    /** The text after the keyword on the first line; the name unless set. */
    String m_head;
    /** Documentation, declarations, slots, patterns, actions, body: each written on its own line. */
    final List<String> m_parts = new ArrayList<String>();

    Construct(String type, String name) {
        m_type = type;
        m_name = name;
        m_head = name;
    }

    public String getName() {
        return m_name;
    }

    public String getConstructType() {
        return m_type;
    }

    public String toString() {
        return m_name;
    }
}
