// Stand-in for the jess library, which is not to be had (see README): it parses the language for the editor.
package jess;

/** The context that expressions are parsed and run in. */
public class Context {

    private final Rete m_engine;

    Context(Rete engine) {
        m_engine = engine;
    }

    public Rete getEngine() {
        return m_engine;
    }
}
