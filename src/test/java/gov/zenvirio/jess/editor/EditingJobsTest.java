/*
 * Drives the editor's text behaviours through its widget, its actions and the plugin preference
 * store, then checks the resulting text, caret and selection. The preference test restores the
 * defaults in finally, so later tests see the stock color and indentation.
 */
package gov.zenvirio.jess.editor;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.StringConverter;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;

/**
 * The jobs that edit the text: auto-closing, auto-indent, format, pretty-print, select, comment,
 * and the editor's preferences.
 */
public class EditingJobsTest extends JessEditorTestCase
{
  public void testBracketsAndQuotesClose() throws Exception
  {
    JessEditor editor = openEditor("");
    type(editor, '(');
    assertEquals("()", editor.getDocument().get());
    assertEquals(1, editor.getDocumentOffsetAtCaret());
    // Typing ')' just before the auto-inserted one steps over it: the text stays "()" and the
    // caret moves to 2.
    type(editor, ')');
    assertEquals("()", editor.getDocument().get());
    assertEquals(2, editor.getDocumentOffsetAtCaret());
    type(editor, '"');
    assertEquals("()\"\"", editor.getDocument().get());
    // A second quote at once steps over the closing one.
    editor.getDocument().replace(4, 0, " x");
    type(editor, '"');
    assertEquals("()\"\" x", editor.getDocument().get());
    // The caret was at 3, before the closing quote, and the insert at 4 lies after it, so the
    // typed quote only moves the caret to 4.
    assertEquals(4, editor.getDocumentOffsetAtCaret());
  }

  public void testNewLineIsIndentedByDepth() throws Exception
  {
    JessEditor editor = openEditor("(defrule r (a (b))");
    // Offset 18 is the end of the text; three parens open and two close, so depth 1 gives four
    // spaces.
    editor.getViewer().getTextWidget().setCaretOffset(18);
    editor.getViewer().getTextWidget().insert("\n");
    assertEquals("(defrule r (a (b))\n    ", editor.getDocument().get());
  }

  public void testFormatReindentsFoldedDocument() throws Exception
  {
    JessEditor editor = openEditor("(defrule r\n=>\n      (printout t\n1))\n");
    editor.format();
    // Format indents four spaces per open paren: => and (printout sit at depth 1, and the 1 inside
    // printout at depth 2.
    assertEquals("(defrule r\n    =>\n    (printout t\n        1))\n", editor.getDocument().get());
  }

  public void testPrettyPrintReplacesConstructInOneUndoStep() throws Exception
  {
    String text = "(deftemplate person \"A person\" (slot name) (slot age (default 1)))";
    JessEditor editor = openEditor(text);
    // Offset 5 lies in the keyword, which chooses this construct; the printed form adds MAIN:: and
    // puts each element on its own line.
    editor.selectAndReveal(5, 0);
    editor.prettyPrintConstruct();
    assertEquals("(deftemplate MAIN::person\n    \"A person\"\n    (slot name)\n    (slot age (default 1)))",
                 editor.getDocument().get());
    // One undo restores the original, so the replacement was a single undoable change.
    editor.getViewer().getUndoManager().undo();
    assertEquals(text, editor.getDocument().get());
  }

  public void testSelectConstructSelectsAroundCaret() throws Exception
  {
    JessEditor editor = openEditor("(deffacts f)\n(defrule r\n  (a) => )\n");
    editor.selectAndReveal(20, 0);
    editor.expandSelection();
    Point selection = editor.getViewer().getSelectedRange();
    // Offset 20 is inside the defrule, which starts at 13, right after "(deffacts f)\n".
    assertEquals(13, selection.x);
    assertEquals("(defrule r\n  (a) => )".length(), selection.y);
  }

  public void testToggleCommentOnSelectedLines() throws Exception
  {
    JessEditor editor = openEditor("(a)\n(b)\n(c)\n");
    JessToggleCommentAction action = new JessToggleCommentAction();
    action.setActiveEditor(new Action() {}, editor);
    editor.getSelectionProvider().setSelection(new TextSelection(0, 6));
    action.run(null);
    assertEquals(";(a)\n;(b)\n(c)\n", editor.getDocument().get());
    // The selection keeps to the text it held, now behind the first ';'.
    TextSelection selection = (TextSelection)editor.getSelectionProvider().getSelection();
    assertEquals(1, selection.getOffset());
    // Length 7 is the six characters first selected plus the ';' now before (b).
    assertEquals(7, selection.getLength());
    action.run(null);
    assertEquals("(a)\n(b)\n(c)\n", editor.getDocument().get());
  }

  public void testPreferenceChangesReachOpenEditor() throws Exception
  {
    JessEditor editor = openEditor("; note\n(a\n)");
    IPreferenceStore store = JessEditorPlugin.getDefault().getPreferenceStore();
    try
    {
      store.setValue(JessEditorPlugin.PREF_COMMENT_COLOR, "255,0,0");
      store.setValue(JessEditorPlugin.PREF_INDENTATION, 2);
      waitForUI(0);
      // Offset 2 lies in "; note", whose style range carries the comment color.
      RGB comment = editor.getViewer().getTextWidget().getStyleRangeAtOffset(2).foreground.getRGB();
      assertEquals(StringConverter.asRGB("255,0,0"), comment);
      editor.format();
      IDocument document = editor.getDocument();
      // With indentation 2, the closing paren at depth 1 gets two spaces, and format ends the text
      // with a newline.
      assertEquals("; note\n(a\n  )\n", document.get());
    }
    finally
    {
      store.setToDefault(JessEditorPlugin.PREF_COMMENT_COLOR);
      store.setToDefault(JessEditorPlugin.PREF_INDENTATION);
    }
  }
}
