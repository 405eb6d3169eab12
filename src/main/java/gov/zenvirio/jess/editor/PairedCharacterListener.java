/*
 * Types the closing character of a pair for the user. When the left character is typed, both
 * characters are inserted at the caret and the caret lands between them. When the right character
 * is typed just before an identical right character, the caret steps over it instead of adding
 * another. Offsets are converted between document and widget through the editor.
 */
package gov.zenvirio.jess.editor;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.custom.VerifyKeyListener;
import org.eclipse.swt.events.VerifyEvent;

public class PairedCharacterListener implements VerifyKeyListener {

	private JessEditor m_editor;

	private final char m_left;
	private final char m_right;
	private final String m_pairAsString;

	public PairedCharacterListener(JessEditor editor, char left, char right) {
		m_editor = editor;
		m_left = left;
		m_right = right;
		m_pairAsString = String.valueOf(m_left) + String.valueOf(m_right);
	}

	public void verifyKey(VerifyEvent e) {
		if (e.character == m_left) {
			try {
				int position = m_editor.getDocumentOffsetAtCaret();
				IDocument document = m_editor.getDocument();
				document.replace(position, 0, m_pairAsString);
				// Caret goes after the left character: typing at offset 10 inserts the pair at 10
				// and 11, so the caret sits at 11.
				int caret = m_editor.getCaretOffsetAtDocument(position + 1);
				m_editor.getViewer().getTextWidget().setCaretOffset(caret);
				// Cancels the widget's own insertion, which would otherwise add the left character
				// a second time.
				e.doit = false;
			}
			catch (BadLocationException ex) {
				JessEditorPlugin.log(ex);
			}
		}
		else if (e.character == m_right) {
			try {
				int position = m_editor.getDocumentOffsetAtCaret();
				IDocument document = m_editor.getDocument();
				// getChar at the document length would throw, so a closing character typed at the
				// very end is inserted normally.
				if (position < document.getLength()) {
					if (document.getChar(position) == m_right) {
						e.doit = false;
						int caret = m_editor.getCaretOffsetAtDocument(position + 1);
						m_editor.getViewer().getTextWidget().setCaretOffset(caret);
					}
				}
			}
			catch (BadLocationException ex) {
				JessEditorPlugin.log(ex);
			}
		}
	}

}
