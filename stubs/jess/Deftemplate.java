// Stand-in for the jess library, which is not to be had (see README): it parses the language for the editor.
package jess;

import java.util.ArrayList;
import java.util.List;

/** A template: its slots and whether its facts are ordered. */
public class Deftemplate extends Construct {

    final List<String> m_slots = new ArrayList<String>();
    boolean m_ordered;
    boolean m_backwardChaining;

    Deftemplate(String name) {
        super("deftemplate", name);
    }

    void addSlot(String name, String text) {
        m_slots.add(name);
        m_parts.add(text);
    }
}
