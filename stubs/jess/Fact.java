// Stand-in for the jess library, which is not to be had (see README): it parses the language for the editor.
package jess;

/** A fact of a template; the stand-in keeps no facts. */
public class Fact extends ValueVector {

    public Fact(String name, Rete engine) throws JessException {
    }
}
