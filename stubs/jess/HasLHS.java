// Stand-in for the jess library, which is not to be had (see README): it parses the language for the editor.
package jess;

/** A rule or a query. */
public interface HasLHS extends Named {
}
