/*
 * Keeps a JessEditor as its source and asks that editor for the expression around its cursor only
 * when getExpressionAroundCursor is called, not when the event is made.
 */
package gov.zenvirio.jess.editor.outline;

import gov.zenvirio.jess.editor.JessEditor;
import gov.zenvirio.jess.editor.model.ExpressionDescriptor;

import java.util.EventObject;

public class JessEditorCursorPositionEvent extends EventObject {

    public JessEditorCursorPositionEvent(JessEditor source) {
        
        super(source);
    }
    
    public ExpressionDescriptor getExpressionAroundCursor() {

        JessEditor editor = (JessEditor) getSource();
        return editor.getExpressionAroundCursor();
    }
}
