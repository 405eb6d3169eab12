/*
 * Finds the bracket that pairs with the character just left of the caret, using the Jess tokenizer
 * on the document text rather than counting raw characters. match reads that character and hands
 * off to searchRight for an opening character or to searchLeft for a closing one. Each search sets
 * m_anchor, which getAnchor then reports. Both searches keep a stack of unmatched opening tokens,
 * and both return null on a tokenizer error or when input runs out without a match.
 */
package gov.zenvirio.jess.editor;

import java.io.StringReader;
import java.util.Stack;

import jess.JessException;
import jess.JessToken;
import jess.ReaderTokenizer;
import jess.Tokenizer;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.source.ICharacterPairMatcher;

public class JessPairMatcher implements ICharacterPairMatcher {

  /**
   * Side of the match that holds the probed character, set by the most recent search; a call to
   * match that returns before searching leaves it unchanged.
   */
  private int m_anchor;
  private char m_right;
  private char m_left;

  public JessPairMatcher(char firstChar, char secondChar) {
    m_left = firstChar;
    m_right = secondChar;
  }

  public void dispose() {
  }

  public void clear() {
  }

  public IRegion match(IDocument document, int offset) {
    try {
      if (offset <= 0) {
        return null;
      }
      // The probe is the character left of the caret, which is why offset 0 has nothing to probe
      // and returns null above.
      char probe = document.getChar(offset-1);
      if (probe == m_right) {
        return searchLeft(document, offset);
      } else if (probe == m_left) {
        return searchRight(document, offset);
      } else {
        return null;
      }
    } catch (BadLocationException e) {
      JessEditorPlugin.log(e);
      return null;
    }
  }

  private IRegion searchRight(IDocument document, int offset) 
    throws BadLocationException 
  {
    m_anchor = ICharacterPairMatcher.LEFT;
    String text = document.get(offset, document.getLength() - offset);
    StringReader reader = new StringReader(text);
    Tokenizer tokens = new ReaderTokenizer(reader, true);
    JessToken token = null;
    Stack stack = new Stack();
    // For "( )" probed at 1 the text is " )", whose ')' arrives with the stack empty, and the
    // region is (0, 3), reaching back over the opening character at offset-1.
    do {
      try {
        token = tokens.nextToken();
      } catch (JessException je) {
        return null;
      }
      // A token counts as a pair character only when its type equals that character.
      if (token.m_ttype == m_left) {
        stack.push(token);
      } else if (token.m_ttype == m_right && stack.isEmpty()) {
        // return the region from the opening to the matching closing character.
        return new Region(offset - 1, token.m_end+1);
      } else if (token.m_ttype == m_right) {
        // A closing token that arrives while openers are stacked closes the innermost one instead
        // of ending the search.
        stack.pop();
      }
      // a token type of 0 marks the end of input
    } while (token.m_ttype != 0);
    
    return null;
  }

  private IRegion searchLeft(IDocument document, int offset) 
    throws BadLocationException 
  {
    m_anchor = ICharacterPairMatcher.RIGHT;
    // The text stops before the probed closing character, so whatever opener is left on the stack
    // at the end is the one it closes.
    String text = document.get(0, offset-1);
    StringReader reader = new StringReader(text);
    Tokenizer tokens = new ReaderTokenizer(reader, true);
    JessToken token = null;
    Stack stack = new Stack();
    do {
      try {
        token = tokens.nextToken();
      } catch (JessException je) {
        return null;
      }
      if (token.m_ttype == m_left) {
        stack.push(token);
      } else if (token.m_ttype == m_right && !stack.isEmpty()) {
        stack.pop();
      }
      // a token type of 0 marks the end of input
    } while (token.m_ttype != 0);
    // For "(this (is) tricky)" probed at 18, "(is)" is pushed and popped, leaving the outer "(" at
    // 0, so the region is (0, 18).
    if (!stack.isEmpty()) {
      token = (JessToken)stack.pop();      
      return new Region(token.m_start, offset - token.m_start);
    }
    return null;
  }

  /**
   * Meaningful only after a call to match that reached one of the searches.
   */
  public int getAnchor() {
    return m_anchor;
  }
}
