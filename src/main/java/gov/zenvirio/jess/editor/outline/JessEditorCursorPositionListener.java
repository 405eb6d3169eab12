package gov.zenvirio.jess.editor.outline;

import java.util.EventListener;

/**
 * A class implements this if it wants to know when the cursor in an
 * editor is moved.
 */
public interface JessEditorCursorPositionListener extends EventListener {
    
    /**
     * Called on each cursor move; the event supplies the expression under the cursor.
     */
    public void editorChanged(JessEditorCursorPositionEvent event);
}
