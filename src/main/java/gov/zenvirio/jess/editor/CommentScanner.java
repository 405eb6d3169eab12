/*
 * Colors every character of a scanned range as a comment: no rules are installed, so each read
 * returns the default token.
 */
package gov.zenvirio.jess.editor;

import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.RuleBasedScanner;

/**
 * This scanner colors comments.
 */

public class CommentScanner extends RuleBasedScanner
{
  public CommentScanner(ITokenManager tokenManager)
  {
    IToken commentToken = tokenManager.getToken(JessEditorPlugin.PREF_COMMENT_COLOR);
    setDefaultReturnToken(commentToken);
  }
}
