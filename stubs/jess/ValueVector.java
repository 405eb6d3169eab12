// Stand-in for the jess library, which is not to be had (see README): it parses the language for the editor.
package jess;

import java.util.ArrayList;
import java.util.List;

/** A list of values. */
public class ValueVector {

    private final List<Value> m_values = new ArrayList<Value>();

    public ValueVector() {
    }

    public ValueVector add(Value value) {
        m_values.add(value);
        return this;
    }

    public Value get(int index) {
        return m_values.get(index);
    }

    public int size() {
        return m_values.size();
    }
}
