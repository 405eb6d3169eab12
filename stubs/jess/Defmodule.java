// Stand-in for the jess library, which is not to be had (see README): it parses the language for the editor.
package jess;

/** A defmodule read by the parser. */
public class Defmodule extends Construct {

    Defmodule(String name) {
        super("defmodule", name);
    }
}
