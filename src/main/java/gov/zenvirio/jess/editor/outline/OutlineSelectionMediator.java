package gov.zenvirio.jess.editor.outline;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;

/**
 * One shared instance. It relays outline selections to selection listeners and editor cursor moves
 * to outline pages.
 */
public class OutlineSelectionMediator 
               implements ISelectionChangedListener,
                          JessEditorCursorPositionListener {

    private ArrayList m_selectionListeners = new ArrayList();
    private ArrayList m_cursorListeners    = new ArrayList();
    
    /**
     * Add a listener for changed selection.
     * @param isc the listener to add
     */
    public synchronized void addSelectionChangedListener(ISelectionChangedListener isc) {

        // Duplicates are ignored, so each listener is notified once per event.
        if (!m_selectionListeners.contains(isc))
                m_selectionListeners.add(isc);
    }

    /**
     * Remove a listener for changed selection.
     * @param isc the listener to remove
     */
    public synchronized void removeSelectionChangedListener(ISelectionChangedListener isc) {

            m_selectionListeners.remove(isc);
    }
    
    /**
     * Add a listener for cursor movement in the editor.
     * @param ijecpl the listener to add
     */
    public synchronized void addJessEditorCursorPositionListener(JessEditorCursorPositionListener ijecpl) {

        if (!m_cursorListeners.contains(ijecpl))
                m_cursorListeners.add(ijecpl);
    }
    
    /**
     * Remove a listener for cursor movement in the editor.
     * @param ijecpl the listener to remove
     */
    public synchronized void removeJessEditorCursorPositionListener(JessEditorCursorPositionListener ijecpl) {

        m_cursorListeners.remove(ijecpl);
    }
    
    public synchronized void selectionChanged(SelectionChangedEvent event) {

        // don't act on empty selections
        if (event.getSelection().isEmpty()) return;
        
        // The list is iterated directly while the lock is held. A listener must not add or remove
        // listeners from inside its callback.
        for (Iterator it = m_selectionListeners.iterator(); it.hasNext(); ) {
            ISelectionChangedListener l = (ISelectionChangedListener) it.next();
            l.selectionChanged(event);
        }
    }

    /**
     * Every cursor move is forwarded, with no empty check. Receivers handle a null expression
     * themselves.
     */
    public synchronized void editorChanged(JessEditorCursorPositionEvent e) {

        for (Iterator it = m_cursorListeners.iterator(); it.hasNext(); ) {
            JessEditorCursorPositionListener l = (JessEditorCursorPositionListener) it.next();
            l.editorChanged(e);
        }
    }
}
