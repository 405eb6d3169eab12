/*
 * Splits Jess text into line-comment, block-comment and string partitions, leaving everything else
 * in the default content type. getLegalContentTypes lists those same four types for the viewer
 * configuration.
 */
package gov.zenvirio.jess.editor;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.rules.IPredicateRule;
import org.eclipse.jface.text.rules.MultiLineRule;
import org.eclipse.jface.text.rules.RuleBasedPartitionScanner;
import org.eclipse.jface.text.rules.SingleLineRule;
import org.eclipse.jface.text.rules.Token;

public class JessPartitionScanner extends RuleBasedPartitionScanner {

  public final static String JESS_MULTILINE_COMMENT =
          "gov.zenvirio.jess.editor.partitionType.multilineComment";
  public final static String JESS_COMMENT =
          "gov.zenvirio.jess.editor.partitionType.comment";
  public final static String JESS_STRING =
          "gov.zenvirio.jess.editor.partitionType.string";


  public JessPartitionScanner() {
    Token commentPartition = new Token(JESS_COMMENT);
    Token multiCommentPartition = new Token(JESS_MULTILINE_COMMENT);
    Token stringPartition = new Token(JESS_STRING);
		
    // At each position the rules are tried in array order: block comment, then line comment, then
    // string.
    IPredicateRule[] rules = new IPredicateRule[3];
    // The null end sequence with breaksOnEOF true runs the comment to the end of its line, or to
    // the end of the document.
    SingleLineRule commentRule = 
      new SingleLineRule(";", null, commentPartition, '\0', true);
    rules[1] = commentRule;
    MultiLineRule multiCommentRule = 
      new MultiLineRule("/*", "*/", multiCommentPartition, '\0', false);
    rules[0] = multiCommentRule;
    
    // The backslash escape keeps \" from closing the string; with breaksOnEOF false, an
    // unterminated string or block comment is not matched.
    MultiLineRule stringRule = 
      new MultiLineRule("\"", "\"", stringPartition, '\\', false);
    rules[2] = stringRule;
    
    setPredicateRules(rules);
  }

  public static String[] getLegalContentTypes() {
    String[] legalTypes = new String[4];
    legalTypes[0] = IDocument.DEFAULT_CONTENT_TYPE;
    legalTypes[1] = JESS_MULTILINE_COMMENT;
    legalTypes[2] = JESS_COMMENT;
    legalTypes[3] = JESS_STRING;
    return legalTypes;
  }

}
