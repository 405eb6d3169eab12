// Stand-in for the jess library, which is not to be had (see README): it parses the language for the editor.
package jess;

/** A function the engine can call by name. */
public interface Userfunction {

    String getName();

    /** The arguments follow the function's name at index 0. */
    Value call(ValueVector vv, Context context) throws JessException;
}
