// Stand-in for the jess library, which is not to be had: see README and ../shared/jess-standin.md.
package jess;

/** A fact of a template; the stand-in keeps no facts. */
public class Fact extends ValueVector {

    private final String m_name;

    public Fact(String name, Rete engine) throws JessException {
        m_name = name;
    }

    public String getName() {
        return m_name;
    }
}
