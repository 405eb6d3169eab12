package gov.zenvirio.jess.editor;

import gov.zenvirio.jess.editor.model.JessModel;

import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocumentListener;

/**
 * Listens to changes and clears the model's expression starts, so that
 * things will be forced to recalculate
 */
class TouchDocumentListener implements IDocumentListener {

	private JessModel m_model;

	/**
	 * Clears the model's expression starts on every edit.
	 */
	TouchDocumentListener(JessModel model) {
		m_model = model;
	}
	
	/**
	 * Clearing happens before the change is applied, so stale starts never survive into the edited
	 * text.
	 */
	public void documentAboutToBeChanged(DocumentEvent event) {
		touch();
	}

	public synchronized void touch() {
		m_model.clearExpressionStarts();
	}

	public void documentChanged(DocumentEvent event) {
		// Ignored
	}
	
}
