/*
 * Deferred parse step that TypingListener schedules after typing, clicking or selecting. Its run
 * hands the work to the UI thread through asyncExec, because editor and outline state belong to
 * that thread. There, it recomputes the editor's expression starts and then tells the outline
 * mediator where the cursor is, so the outline can follow it.
 */
package gov.zenvirio.jess.editor;

import gov.zenvirio.jess.editor.outline.JessEditorCursorPositionEvent;
import gov.zenvirio.jess.editor.outline.OutlineSelectionMediator;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

class TypingJob extends Job {
	
	private JessEditor m_editor;

	public TypingJob(String name, JessEditor editor) {
		super(name);
		m_editor = editor;
	}
	
	/**
	 * Membership in TYPING_FAMILY lets the pending parse jobs of all editors be found by family.
	 */
	public boolean belongsTo(Object family) {
		if (family == TypingListener.TYPING_FAMILY) {
			return true;
		}
		return false;
	}

	protected IStatus run(IProgressMonitor monitor) {
		Display display = PlatformUI.getWorkbench().getDisplay();
		// asyncExec on a disposed display would throw, so nothing is queued once the display is
		// gone.
		if (!display.isDisposed()) {
			display.asyncExec(new Runnable() {

				public void run() {
					// Called for its effect of recomputing the expression starts; the returned
					// value is discarded.
					m_editor.getExpressionStarts();
					OutlineSelectionMediator mediator = JessEditorPlugin.getDefault().getOutlineSelectionMediator();
					mediator.editorChanged(new JessEditorCursorPositionEvent(m_editor));
				}
				
			});
		}
		// OK is returned as soon as the work is queued, before it runs on the UI thread.
		return Status.OK_STATUS;
	}

}
