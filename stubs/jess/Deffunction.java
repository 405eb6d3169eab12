// Stand-in for the jess library, which is not to be had: see README and ../shared/jess-standin.md.
package jess;

/** A deffunction read by the parser. */
public class Deffunction extends Construct {

    Deffunction(String name) {
        super("deffunction", name);
    }
}
