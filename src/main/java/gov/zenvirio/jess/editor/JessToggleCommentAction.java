/*
 * Adds or removes a leading ';' on each line the selection touches in a Jess editor, or on the
 * caret's line. run records the selection's ends as document positions in the SELECTION category,
 * so the document moves them as characters go in or out. toggleCommentOnLine makes the edits,
 * resetSelection rebuilds the selection from the moved positions, and the finally block removes
 * the positions. m_editor comes from setActiveEditor and must be a JessEditor for run to change
 * anything.
 */
package gov.zenvirio.jess.editor;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.text.AbstractDocument;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.BadPositionCategoryException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.actions.ActionDelegate;

/**
 * Toggles a ';' line comment on the selected lines of the active Jess editor.
 */
public class JessToggleCommentAction 
  extends ActionDelegate 
  implements IEditorActionDelegate 
{

  private IEditorPart m_editor;
  /**
   * Tracked ends of the selection, set only between recordSelectionPositions and
   * removeSelectionPositions.
   */
  private Position m_startPosition;
  private Position m_endPosition;

  /*
   * @see ActionDelegate#run(IAction)
   */
  public void run(IAction iaction) {
    // Declared outside the try so the finally block can reach it; it stays null if the editor cast
    // fails.
    AbstractDocument document = null;
    try {
      JessEditor editor = (JessEditor)m_editor;
      document = (AbstractDocument)editor.getDocument();
      ISelectionProvider provider = editor.getSelectionProvider();
      ITextSelection selection = (ITextSelection)provider.getSelection();
      // Returns false when the positions can't be added, and then no line is edited.
      if (recordSelectionPositions(document, selection)) {
        int line;
        if (selection.isEmpty()) {
          line = document.getLineOfOffset(editor.getDocumentOffsetAtCaret());
          toggleCommentOnLine(document, line, 1);
        } else {
          line = selection.getStartLine();
          int count = selection.getEndLine() - line + 1;
          toggleCommentOnLine(document, line, count);
        }
        document.repairLineInformation();
        resetSelection(document, provider);
      }
    } catch (ClassCastException ex) {
      JessEditorPlugin.log(ex);
    } catch (BadLocationException ex) {
      JessEditorPlugin.log(ex);
    } finally {
      // Runs after a failed cast or bad location as well, so positions never stay behind in the
      // document.
      removeSelectionPositions(document);
    }
  }

  private void removeSelectionPositions(IDocument document) {
    if (document != null) {
      try {
        if (m_startPosition != null) {
          document.removePosition(JessEditorPlugin.SELECTION, m_startPosition);
        }
        if (m_endPosition != null) {
          document.removePosition(JessEditorPlugin.SELECTION, m_endPosition);
        }
        // The fields are cleared only when both removals succeed.
        m_endPosition = null;
        m_startPosition = null;
      } catch (BadPositionCategoryException ex) {
        // Nothing more can be done here, since this runs in a finally
        // clause of a method that returns right afterwards.
        JessEditorPlugin.log(ex);
      }
    }
  }

  private boolean recordSelectionPositions(IDocument document,
                                           ITextSelection selection) 
  {
    // The end position sits at offset plus length, so a zero-length selection gives two positions
    // at the same offset.
    m_startPosition = new Position(selection.getOffset());
    m_endPosition = new Position(selection.getOffset() + selection.getLength());
    try {
      document.addPosition(JessEditorPlugin.SELECTION, m_startPosition);
      document.addPosition(JessEditorPlugin.SELECTION, m_endPosition);
      return true;
    } catch (BadLocationException e) {
      JessEditorPlugin.log(e);
      return false;
    } catch (BadPositionCategoryException e) {
      JessEditorPlugin.log(e);
      return false;
    } 
  }
  
  private void resetSelection(IDocument document,
                              ISelectionProvider provider) 
  {
    // Read after the edits, so the offsets already include any ';' added or removed: a selection
    // start at 10 on a line beginning at 4 becomes 11 once ';' goes in at 4.
    int start = m_startPosition.getOffset();
    int end = m_endPosition.getOffset();
    provider.setSelection(new TextSelection(start, end - start));
  }


  void toggleCommentOnLine(IDocument document, int startLine, int count) {
    try {
      if (count == 0) return;
      // The choice is made once for the whole range, so every line changes the same way: ";a" and
      // "b" become ";;a" and ";b", while ";a" and ";b" become "a" and "b".
      boolean addComments = shouldMakeComments(document, startLine, count);
      for (int ii = 0; ii < count; ii++) {
        // Line offsets are read again on each pass; a one-character edit never adds or removes a
        // line, so the line numbers stay valid.
        int lineOffset = document.getLineOffset(startLine+ii);
        if (addComments) {
          document.replace(lineOffset, 0, ";");
        } else {
          // Deletes the first character, which shouldMakeComments has found to be ';' on every
          // line of the range.
          document.replace(lineOffset, 1, "");
        }
      }
    } catch (BadLocationException ex) {
      JessEditorPlugin.log(ex);
    }
  }

  private boolean shouldMakeComments(IDocument document, int startLine, int count)
    throws BadLocationException
  {
    // Becomes true at the first line in the range that doesn't begin with ';'.
    boolean add = false;
    for (int ii = 0; ii < count; ii++) {
      int lineOffset = document.getLineOffset(startLine+ii);
      if (!document.get(lineOffset, 1).equals(";")) {
        add = true;
        break;
      }
    }
    return add;
  }

  /*
   * @see IEditorActionDelegate#setActiveEditor(IAction, IEditorPart)
   */
  public void setActiveEditor(IAction iaction, IEditorPart ieditorpart) {
    // Only stored here; run casts it to JessEditor when the action is invoked.
    m_editor = ieditorpart;
  }


}
