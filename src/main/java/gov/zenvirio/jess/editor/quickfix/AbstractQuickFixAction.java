/*
 * Drives the Quick Fix action: it gathers the Jess problem markers on a chosen line, asks the
 * platform's marker help registry for their resolutions, shows a selection dialog and runs the
 * chosen resolution against its marker. Subclasses decide only which line counts as chosen,
 * through getLastClickedLine, and that method is called once for each marker checked. The editor
 * and ruler info are fixed at construction and shared by both steps.
 */
package gov.zenvirio.jess.editor.quickfix;

import gov.zenvirio.jess.editor.JessEditor;
import gov.zenvirio.jess.editor.JessEditorPlugin;
import gov.zenvirio.jess.editor.model.JessModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.source.IVerticalRulerInfo;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IMarkerResolution;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.MarkerResolutionSelectionDialog;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.texteditor.ITextEditor;

abstract class AbstractQuickFixAction extends Action {

    /**
     * Assumes the supplied editor is a JessEditor; the constructor's cast fails for any other
     * editor type.
     */
    protected final JessEditor m_editor;
    protected final IVerticalRulerInfo m_rulerInfo;

    public AbstractQuickFixAction(ITextEditor editor,
            IVerticalRulerInfo rulerInfo) {
        super("Quick Fix");
        m_editor = (JessEditor) editor;
        m_rulerInfo = rulerInfo;
    }

    @Override
    public void run() {
        IMarker[] currentMarkers = findMarkersOnCurrentLine();
        // Maps each resolution object to the marker it came from, so the marker can be found again
        // after the user picks a resolution. If the same resolution object were returned for two
        // markers, the later marker replaces the earlier one.
        Map markerMap = new HashMap();
        for (int i = 0; i < currentMarkers.length; i++) {
            IMarker marker = currentMarkers[i];
            IMarkerResolution[] resolutions = IDE.getMarkerHelpRegistry()
                    .getResolutions(marker);
            for (int j = 0; j < resolutions.length; j++) {
                markerMap.put(resolutions[j], marker);
            }
        }
        // With no markers or no resolutions on the line, the action returns without showing a
        // dialog.
        if (markerMap.size() <= 0) {
            return;
        }
        // The dialog lists resolutions in HashMap key order, which is not the order the registry
        // returned them in.
        IMarkerResolution[] resolutions = (IMarkerResolution[]) markerMap
                .keySet()
                .toArray(new IMarkerResolution[markerMap.size()]);
        Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow()
                .getShell();
        MarkerResolutionSelectionDialog dialog = new MarkerResolutionSelectionDialog(
                shell, resolutions);
        int status = dialog.open();
        if (status != Window.OK) {
            return;
        }
        // Only the first selected resolution is run, even if the dialog returns several.
        Object[] resolution = dialog.getResult();
        if ((resolution == null) || (resolution.length <= 0)) {
            return;
        }
        IMarker marker = (IMarker) markerMap.get(resolution[0]);
        ((IMarkerResolution) resolution[0]).run(marker);
    }

    /**
     * Returns an empty array when there is no document, no file or a CoreException, so callers can
     * always test the length.
     */
    protected IMarker[] findMarkersOnCurrentLine() {
        IDocument document = m_editor.getDocument();
        ArrayList clickedMarkers = new ArrayList();
        if (document != null) {
            try {

                IResource file = m_editor.getFile();

                if (file != null) {
                    // The true argument also matches subtypes of the Jess problem marker, and the
                    // infinite depth covers all resources below the file.
                    IMarker[] markers = file.findMarkers(
                            JessModel.JESS_PROBLEM_MARKER, true,
                            IResource.DEPTH_INFINITE);

                    for (int i = 0; i < markers.length; i++) {
                        if (clickedOnThisMarker(markers[i], document)) {
                            clickedMarkers.add(markers[i]);
                        }
                    }
                }
            } catch (CoreException e) {
                JessEditorPlugin.log(e);
            }
        }
        return (IMarker[]) clickedMarkers.toArray(new IMarker[clickedMarkers
                .size()]);
    }

    /**
     * A marker counts as clicked when the line of its CHAR_START equals the last clicked line.
     */
    private boolean clickedOnThisMarker(IMarker marker, IDocument document) {
        try {
            // A missing CHAR_START gives -1, which makes getLineOfOffset throw; that exception is
            // logged and the marker is treated as not clicked.
            int offset = marker.getAttribute(IMarker.CHAR_START, -1);
            int line = document.getLineOfOffset(offset);
            int lastClick = getLastClickedLine();
            if (line == lastClick) {
                return true;
            }
        } catch (BadLocationException e) {
            JessEditorPlugin.log(e);
        }
        return false;
    }

    /**
     * Returns the zero-based line the action should work on; a return of -1 matches no marker.
     */
    protected abstract int getLastClickedLine() throws BadLocationException;
}
