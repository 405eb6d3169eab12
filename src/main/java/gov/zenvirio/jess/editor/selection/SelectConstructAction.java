package gov.zenvirio.jess.editor.selection;

import gov.zenvirio.jess.editor.JessEditor;

import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.actions.ActionDelegate;

/**
 * Action to select the S-expression enclosing the current selection, or next level up.
 */
public class SelectConstructAction extends ActionDelegate implements IEditorActionDelegate {

    /**
     * Set by setActiveEditor; run casts it to JessEditor, so the action only works when bound to a
     * JessEditor.
     */
    private IEditorPart m_editor;

    /**
     * @see IEditorActionDelegate#setActiveEditor(IAction, IEditorPart)
     */
    public void setActiveEditor(IAction action, IEditorPart targetEditor) {
        // Each activation replaces the editor, so run always acts on the most recently activated
        // one.
        m_editor = targetEditor;
    }

    /**
     * @see IActionDelegate#run(IAction)
     */
    public void run(IAction action) {
        ((JessEditor) m_editor).expandSelection();
    }

}
