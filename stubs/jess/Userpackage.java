// Stand-in for the jess library, which is not to be had (see README): it parses the language for the editor.
package jess;

/** A set of functions added to an engine at once. */
public interface Userpackage {

    void add(Rete engine);
}
