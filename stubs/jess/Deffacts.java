// Stand-in for the jess library, which is not to be had (see README): it parses the language for the editor.
package jess;

/** A deffacts read by the parser. */
public class Deffacts extends Construct {

    Deffacts(String name) {
        super("deffacts", name);
    }
}
