/*
 * Turns a document range into colored tokens for syntax highlighting. It runs Jess's reader
 * tokenizer over the range's text and maps each token's numeric type to a color token fetched from
 * the token manager at construction. setRange must be called before nextToken, because it builds a
 * fresh tokenizer and resets the running offsets. Symbols are further split into keywords and
 * plain symbols through a sorted keyword table.
 */
package gov.zenvirio.jess.editor;

import java.io.StringReader;
import java.util.Arrays;

import jess.JessException;
import jess.JessToken;
import jess.ReaderTokenizer;
import jess.Tokenizer;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.ITokenScanner;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.ui.texteditor.AbstractTextEditor;

public class DefaultScanner implements ITokenScanner
{

  private IToken m_defaultToken;
  private IToken m_variableToken;
  private IToken m_keywordToken;
  private IToken m_commentToken;
  private IToken m_stringToken;
  private IToken m_symbolToken;
  private IToken m_constantToken;
  /**
   * Tokenizer over the current range's text; replaced on every setRange.
   */
  private Tokenizer m_tokens;
  /**
   * Start of the current token, relative to the range start.
   */
  private int m_offset;
  /**
   * Document offset of the range start, added back in getTokenOffset.
   */
  private int m_globalOffset;
  private int m_length;

  public DefaultScanner(ITokenManager tokenManager)
  {
    super();

    m_commentToken =
      tokenManager.getToken(JessEditorPlugin.PREF_COMMENT_COLOR);

    m_stringToken =
      tokenManager.getToken(JessEditorPlugin.PREF_STRING_COLOR);

    m_variableToken =
      tokenManager.getToken(JessEditorPlugin.PREF_VARIABLE_COLOR);

    m_keywordToken =
      tokenManager.getToken(JessEditorPlugin.PREF_KEYWORD_COLOR);

    m_symbolToken =
      tokenManager.getToken(JessEditorPlugin.PREF_SYMBOL_COLOR);

    m_constantToken =
      tokenManager.getToken(JessEditorPlugin.PREF_CONSTANT_COLOR);

    m_defaultToken =
      tokenManager.getToken(AbstractTextEditor.PREFERENCE_COLOR_FOREGROUND);
  }

  public void setRange(IDocument document, int offset, int length)
  {
    try
    {
      // The range's text is copied out and tokenized on its own, so token positions start at zero;
      // a bad location is only logged and leaves the previous range in place.
      String content = document.get(offset, length);
      setRange(offset, content);
    }
    catch (BadLocationException ex)
    {
      JessEditorPlugin.log(ex);
    }
  }

  void setRange(int offset, String content)
  {
    StringReader reader = new StringReader(content);
    m_tokens = new ReaderTokenizer(reader, true);
    m_globalOffset = offset;
    // Zeroing both makes the first token start at relative offset zero.
    m_offset = 0;
    m_length = 0;
  }

  public IToken nextToken()
  {
    try
    {
      JessToken token = m_tokens.nextToken();

      // The new token starts where the previous one ended, and since m_start cancels out its
      // length is m_end minus that point, so gaps such as whitespace join the following token; for
      // "(+" the test traces offsets 0, 1, 2 with lengths 1, 1, 0.
      int newOffset = m_offset + m_length;
      m_length = token.m_end - token.m_start + (token.m_start - newOffset);
      m_offset = newOffset;

      // Map the Jess tokenizer's numeric token types to colors
      switch (token.m_ttype)
      {
        case 0 :
          return Token.EOF;

        case 1 :
        case 2 :
          return m_variableToken;

        case 3 :
        case 8 :
          return m_stringToken;

        case 4 :
          // Matching is exact and case-sensitive against the keyword table.
          if (isKeyword(token.m_sval))
          {
            return m_keywordToken;
          }
          return m_symbolToken;

        case 5 :
        case 6 :
        case 9 :
          return m_constantToken;

        case 7 :
        case 11 :
          return m_commentToken;

        default :
          return this.m_defaultToken;
      }

    }
    catch (JessException ex)
    {
      // Offset and length are not advanced for this call, since the tokenizer threw before they
      // were updated.
      JessEditorPlugin.log(ex);
      return this.m_defaultToken;
    }
  }

  private static final String[] s_keywords =
    new String[] {
      "defrule",
      "deftemplate",
      "deffunction",
      "defglobal",
      "deffacts",
      "defquery",
      "definstance",
      "defmodule",
      "defclass",
      "TRUE",
      "FALSE",
      "crlf",
      "nil",
      "slot",
      "multislot" };

  static
  {
    // binarySearch in isKeyword needs the table sorted; the sort runs once at class load, after
    // the array initializer above.
    Arrays.sort(s_keywords);
  }

  /**
   * Returns the sorted table itself, so a caller that reorders it would break isKeyword's binary
   * search.
   */
  public static String[] getKeywords()
  {
    return s_keywords;
  }

  private static boolean isKeyword(String sval)
  {
    if (Arrays.binarySearch(s_keywords, sval) > -1)
    {
      return true;
    }

    return false;
  }

  /**
   * Linear, case-sensitive check whether any keyword begins with the text; an empty string matches
   * every keyword and returns true.
   */
  public static boolean isKeywordPrefix(String sval)
  {
    for (int i = 0; i < s_keywords.length; ++i)
    {
      if (s_keywords[i].startsWith(sval))
      {
        return true;
      }
    }

    return false;
  }

  public int getTokenOffset()
  {
    // Converts the range-relative offset to a document offset.
    return m_offset + m_globalOffset;
  }

  public int getTokenLength()
  {
    return m_length;
  }
}
