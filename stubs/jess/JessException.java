// Stand-in for the jess library, which is not to be had: see README and ../shared/jess-standin.md.
package jess;

/** An error of the parser or the engine: the routine it came from, a message and an optional detail. */
public class JessException extends Exception {

    private final String m_routine;

    public JessException(String routine, String message, String detail) {
        super(detail == null || detail.length() == 0 ? message : message + " " + detail);
        m_routine = routine;
    }

    public String getRoutine() {
        return m_routine;
    }
}
