// Stand-in for the jess library, which is not to be had: see README and ../shared/jess-standin.md.
package jess;

/** A set of functions added to an engine at once. */
public interface Userpackage {

    void add(Rete engine);
}
