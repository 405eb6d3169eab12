// Stand-in for the jess library, which is not to be had: see README and ../shared/jess-standin.md.
package jess;

/** A defmodule read by the parser. */
public class Defmodule extends Construct {

    Defmodule(String name) {
        super("defmodule", name);
    }
}
