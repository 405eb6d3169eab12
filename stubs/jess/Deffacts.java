// Stand-in for the jess library, which is not to be had: see README and ../shared/jess-standin.md.
package jess;

/** A deffacts read by the parser. */
public class Deffacts extends Construct {

    Deffacts(String name) {
        super("deffacts", name);
    }
}
