/*
 * Ruler action delegate that supplies a ruler-click Quick Fix action for each editor and ruler
 * pair it is given.
 */
package gov.zenvirio.jess.editor.quickfix;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.text.source.IVerticalRulerInfo;
import org.eclipse.ui.texteditor.AbstractRulerActionDelegate;
import org.eclipse.ui.texteditor.ITextEditor;

public class QuickFixRulerActionDelegate extends AbstractRulerActionDelegate {

	protected IAction createAction(ITextEditor editor,
			IVerticalRulerInfo rulerInfo) {
		return new QuickFixRulerAction(editor, rulerInfo);
	}
}
