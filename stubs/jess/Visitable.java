// Stand-in for the jess library, which is not to be had (see README): it parses the language for the editor.
package jess;

/** A construct that PrettyPrinter can write out. */
public interface Visitable {
}
