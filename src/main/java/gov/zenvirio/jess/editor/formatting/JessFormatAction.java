package gov.zenvirio.jess.editor.formatting;

import gov.zenvirio.jess.editor.JessEditor;

import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.actions.ActionDelegate;

/**
 * An action to trigger formatting on the whole document.
 */
public class JessFormatAction extends ActionDelegate implements IEditorActionDelegate {

	private IEditorPart m_editor;
	
	/**
	 * @see org.eclipse.ui.IActionDelegate#run(IAction)
	 */
	public void run(IAction action) {
		((JessEditor)m_editor).format();
	}

	/**
	 * @see org.eclipse.ui.IEditorActionDelegate#setActiveEditor(IAction, IEditorPart)
	 */
	public void setActiveEditor(IAction action, IEditorPart editor) {
		// May be set to null when no editor is active, in which case run would fail.
		m_editor = editor;
	}
}
