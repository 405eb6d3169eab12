// Stand-in for the jess library, which is not to be had (see README): it parses the language for the editor.
package jess;

/** An error of the parser or the engine: the routine it came from, a message and an optional detail. */
public class JessException extends Exception {

    public JessException(String routine, String message, String detail) {
        super(detail == null || detail.length() == 0 ? message : message + " " + detail);
    }
}
