package gov.zenvirio.jess.editor;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

/**
 * Forcefully recalculates the file contents for the editor one second
 * after typing or selecting in the editor
 */
public class TypingListener implements KeyListener, MouseListener, ISelectionChangedListener {

	private final JessEditor m_editor;
	private Job m_parseJob;

	public static Object TYPING_FAMILY = new Object();
	
	public TypingListener(JessEditor editor) {
		m_editor = editor;
	}

	public void keyPressed(KeyEvent e) {
		// No op.
	}

	public void keyReleased(KeyEvent e) {
		resetTimer();
	}

	public void mouseDoubleClick(MouseEvent e) {
		// No op.
	}

	public void mouseDown(MouseEvent e) {
		// No op.
	}

	public void mouseUp(MouseEvent e) {
		resetTimer();
	}

	/**
	 * Debounce: each key release, mouse up or selection change cancels a pending run and
	 * reschedules the single job 1000 ms later. Parsing therefore happens only after one second
	 * without input.
	 */
	private void resetTimer() {
		if (m_parseJob != null) {
			// Only this editor's pending job; the other editors' jobs still run.
			m_parseJob.cancel();
		} else {
			m_parseJob = new TypingJob("Parsing", m_editor);
		}
		m_parseJob.schedule(1000);
	}

	public void selectionChanged(SelectionChangedEvent event) {
		resetTimer();
	}
}
