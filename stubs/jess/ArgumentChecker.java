// Stand-in for the jess library, which is not to be had (see README): it parses the language for the editor.
package jess;

/** Checks one argument of a function call while it is parsed. */
public interface ArgumentChecker {

    boolean check(Funcall f, JessToken tok, ErrorSink sink);
}
