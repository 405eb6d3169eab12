// Stand-in for the jess library, which is not to be had (see README): it parses the language for the editor.
package jess;

/** A defrule read by the parser. */
public class Defrule extends Construct implements HasLHS {

    Defrule(String name) {
        super("defrule", name);
    }
}
