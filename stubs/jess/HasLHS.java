// Stand-in for the jess library, which is not to be had: see README and ../shared/jess-standin.md.
package jess;

/** A rule or a query. */
public interface HasLHS extends Named {
}
