// Stand-in for the jess library, which is not to be had (see README): it parses the language for the editor.
package jess;

/** A construct with a name. */
public interface Named {

    String getName();

    /** The construct's keyword, such as "defrule". */
    String getConstructType();
}
