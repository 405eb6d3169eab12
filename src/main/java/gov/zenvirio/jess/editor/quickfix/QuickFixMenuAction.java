/*
 * Quick Fix action for the editor menu: it takes the line that holds the caret as the line whose
 * markers are offered.
 */
package gov.zenvirio.jess.editor.quickfix;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.source.IVerticalRulerInfo;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.ui.texteditor.ITextEditor;

public class QuickFixMenuAction extends AbstractQuickFixAction {

	public QuickFixMenuAction(ITextEditor editor, IVerticalRulerInfo rulerInfo) {
		super(editor, rulerInfo);
	}

	/**
	 * Converts the caret's document offset to a line number; when the editor has no viewer it
	 * returns -1, which matches no marker.
	 */
	protected int getLastClickedLine() throws BadLocationException {
		int lastLine = -1;
		SourceViewer viewer = m_editor.getViewer();
		if (viewer != null) {
			int offset = m_editor.getDocumentOffsetAtCaret();
			IDocument document = m_editor.getDocument();
			lastLine = document.getLineOfOffset(offset);
		}
		return lastLine;
	}
}
