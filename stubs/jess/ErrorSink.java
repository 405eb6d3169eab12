// Stand-in for the jess library, which is not to be had (see README): it parses the language for the editor.
package jess;

/** Takes the warnings of the parser and of argument checkers. */
public interface ErrorSink {

    Rete getEngine();

    void warning(String routine, String message, String[] alternatives, int code, JessToken token);
}
