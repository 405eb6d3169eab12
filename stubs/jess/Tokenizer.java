// Stand-in for the jess library, which is not to be had (see README): it parses the language for the editor.
package jess;

/** A source of tokens of the Jess language. */
public interface Tokenizer {

    JessToken nextToken() throws JessException;

    void reportNewlines(boolean report);
}
