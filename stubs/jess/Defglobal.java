// Stand-in for the jess library, which is not to be had (see README): it parses the language for the editor.
package jess;

/** One global variable of a defglobal, named as written without its '?'. */
public class Defglobal extends Construct {

    Defglobal(String name, String value) {
        super("defglobal", name);
        m_head = "?" + name + " = " + value;
    }
}
