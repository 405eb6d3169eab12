// Stand-in for the jess library, which is not to be had (see README): it parses the language for the editor.
package jess;

/** A defquery read by the parser. */
public class Defquery extends Construct implements HasLHS {

    Defquery(String name) {
        super("defquery", name);
    }
}
