/*
 * Reacts to each press of one quote key, using a flag that alternates on consecutive presses. The
 * first press inserts an extra quote at the caret and sets the flag. The next press, if it comes
 * straight after, clears the flag, removes the character before the caret and sets the caret. Any
 * other key clears the flag, so the next quote starts again.
 */
package gov.zenvirio.jess.editor;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

public class QuoteCharacterListener implements KeyListener {

	private JessEditor m_editor;

	/**
	 * True only between a quote that triggered the insertion and the next key press.
	 */
	private boolean m_justTypedLeftMember = false;

	private final char m_quote;
	private final String m_quoteAsString;

	public QuoteCharacterListener(JessEditor editor, char quote) {
		m_editor = editor;
		m_quote = quote;
		m_quoteAsString = String.valueOf(quote);
	}

	public void keyPressed(KeyEvent e) {
		if (e.character == m_quote) {
			if (!m_justTypedLeftMember) {
				m_justTypedLeftMember = true;
				try {
					int position = m_editor.getDocumentOffsetAtCaret();
					IDocument document = m_editor.getDocument();
					document.replace(position, 0, m_quoteAsString);
				}
				catch (BadLocationException ex) {
					JessEditorPlugin.log(ex);
				}
			} else {
				m_justTypedLeftMember = false;
				try {
					int position = m_editor.getDocumentOffsetAtCaret();
					// At offset 0 there is no character before the caret to remove.
					if (position > 0) {
						IDocument document = m_editor.getDocument();
						document.replace(position - 1, 1, "");
						// The closing quote now ends just before position.
						int caret = m_editor.getCaretOffsetAtDocument(position);
						m_editor.getViewer().getTextWidget().setCaretOffset(caret);
					}
				}
				catch (BadLocationException ex) {
					JessEditorPlugin.log(ex);
				}
			}
		} else {
			m_justTypedLeftMember = false;
		}
	}

	public void keyReleased(KeyEvent e) {
		// Do nothing
	}

}
