/*
 * Holds shared helpers for quick-fix resolutions: opening the editor for a marker's file, reading
 * the text a marker spans, and finding where to insert new text. Subclasses call
 * getEditorPartFromMarker first, then use the document from that editor with the other helpers.
 */
package gov.zenvirio.jess.editor.quickfix;

import gov.zenvirio.jess.editor.JessEditorPlugin;
import gov.zenvirio.jess.editor.model.ExpressionDescriptor;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IMarkerResolution;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;

abstract class AbstractMarkerResolver implements IMarkerResolution {

    protected int findInsertionPointBefore(IDocument document,
            ExpressionDescriptor desc) throws BadLocationException {
        // Inserts at the start of the line holding the descriptor's start offset, so a new
        // definition goes above the whole line rather than in the middle of it.
        return findInsertionPointBeforeOffset(document, desc.getStart());
    }

    protected int findInsertionPointBeforeOffset(IDocument document,
            int offset) throws BadLocationException {
        return document.getLineOffset(document.getLineOfOffset(offset));
    }

    protected String getMarkedText(IMarker marker, IDocument document) {
        try {
            int start = marker.getAttribute(IMarker.CHAR_START, 0);
            // Missing CHAR_START or CHAR_END attributes default to 0, which gives an empty range
            // and therefore a null result.
            int end = marker.getAttribute(IMarker.CHAR_END, 0);
            // A zero or negative span, such as end 10 with start 12, returns null, so callers must
            // handle null as meaning there is no marked text.
            if (end - start <= 0) {
                return null;
            }
            return document.get(start, end - start);
        } catch (BadLocationException e) {
            JessEditorPlugin.log(e);
            return null;
        }
    }

    protected IEditorPart getEditorPartFromMarker(IMarker marker)
            throws PartInitException {
        // The cast assumes the marker sits on a file; a marker on a folder or project would throw
        // ClassCastException here.
        IFile file = (IFile) marker.getResource();
        IWorkbenchPage activePage = PlatformUI.getWorkbench()
                .getActiveWorkbenchWindow().getActivePage();
        // Opens the editor for the file and activates it, returning the editor already open for
        // that file if there is one.
        return IDE.openEditor(activePage, file, true);
    }
}
