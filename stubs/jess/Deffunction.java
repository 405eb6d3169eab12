// Stand-in for the jess library, which is not to be had (see README): it parses the language for the editor.
package jess;

/** A deffunction read by the parser. */
public class Deffunction extends Construct {

    Deffunction(String name) {
        super("deffunction", name);
    }
}
