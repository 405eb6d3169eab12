/*
 * Ruler action delegate that builds a menu-style Quick Fix action for the editor it is given.
 */
package gov.zenvirio.jess.editor.quickfix;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.text.source.IVerticalRulerInfo;
import org.eclipse.ui.texteditor.AbstractRulerActionDelegate;
import org.eclipse.ui.texteditor.ITextEditor;

public class QuickFixMenuActionDelegate extends AbstractRulerActionDelegate {

    /**
     * Holds only the most recently created action; each call to createAction replaces it.
     */
    private QuickFixMenuAction m_action;

    /**
     * @see org.eclipse.ui.texteditor.AbstractRulerActionDelegate#createAction(ITextEditor,
     *      IVerticalRulerInfo)
     */
    protected IAction createAction(ITextEditor editor,
            IVerticalRulerInfo rulerInfo) {
        m_action = new QuickFixMenuAction(editor, rulerInfo);
        return m_action;
    }
}
