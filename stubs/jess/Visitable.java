// Stand-in for the jess library, which is not to be had: see README and ../shared/jess-standin.md.
package jess;

/** A construct that PrettyPrinter can write out. */
public interface Visitable {
}
