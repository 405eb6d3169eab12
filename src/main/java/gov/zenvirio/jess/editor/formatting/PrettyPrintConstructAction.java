/*
 * Runs prettyPrintConstruct on the editor the workbench last passed to setActiveEditor. The
 * workbench sets that editor before run is called, and run casts it to JessEditor.
 */
package gov.zenvirio.jess.editor.formatting;

import gov.zenvirio.jess.editor.JessEditor;

import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.actions.ActionDelegate;

public class PrettyPrintConstructAction extends ActionDelegate implements IEditorActionDelegate {

    private IEditorPart m_editor;
    
    public PrettyPrintConstructAction() {
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.ui.IEditorActionDelegate#setActiveEditor(IAction, IEditorPart)
     */
    public void setActiveEditor(IAction action, IEditorPart targetEditor) {
        // The editor is kept until the next call, so run acts on the most recently passed editor.
        m_editor = targetEditor;
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.IActionDelegate#run(IAction)
     */
    public void run(IAction action) {
        ((JessEditor)m_editor).prettyPrintConstruct();
    }

}
