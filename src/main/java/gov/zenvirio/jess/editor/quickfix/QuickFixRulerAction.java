/*
 * Quick Fix action for the vertical ruler: the line last clicked in the ruler chooses the markers,
 * and update enables the action only when that line has Jess problem markers.
 */
package gov.zenvirio.jess.editor.quickfix;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.source.IVerticalRulerInfo;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.IUpdate;

public class QuickFixRulerAction extends AbstractQuickFixAction implements
		IUpdate {

	public QuickFixRulerAction(ITextEditor editor, IVerticalRulerInfo rulerInfo) {
		super(editor, rulerInfo);
	}

	protected int getLastClickedLine() throws BadLocationException {
		return m_rulerInfo.getLineOfLastMouseButtonActivity();
	}
	
	/**
	 * Runs a full marker search each time it is called, so it stays enabled only while the clicked
	 * line has at least one matching marker.
	 */
	public void update(){
		this.setEnabled(findMarkersOnCurrentLine().length > 0);
	}
}
