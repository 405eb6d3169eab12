/*
 * Inserts a new definition, built from a MessageFormat pattern, above the expression that contains
 * a marker. run opens the marker's editor, reads the marked text as the name, fills it into the
 * pattern, asks the model for the descriptor at the marker's start and inserts the text at the
 * beginning of that descriptor's line.
 */
package gov.zenvirio.jess.editor.quickfix;

import gov.zenvirio.jess.editor.JessEditor;
import gov.zenvirio.jess.editor.JessEditorPlugin;
import gov.zenvirio.jess.editor.model.ExpressionDescriptor;
import gov.zenvirio.jess.editor.model.JessModel;

import java.text.MessageFormat;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.ui.IEditorPart;

abstract class AbstractTemplateMarkerResolver
        extends AbstractMarkerResolver {
    /**
     * The pattern that uses {0} for the marked name; any apostrophes in it would be treated by
     * MessageFormat as quote characters.
     */
    protected String m_message;
    protected final String m_label;

    protected AbstractTemplateMarkerResolver(String label, String message) {
        m_label = label;
        m_message = message;
    }

    public String getLabel() {
        return m_label;
    }

    public void run(IMarker marker) {
        try {
            IEditorPart editorPart = getEditorPartFromMarker(marker);
            // Does nothing unless the opened editor is a JessEditor, since the model and document
            // come from it.
            if (editorPart instanceof JessEditor) {
                JessEditor editor = (JessEditor) editorPart;
                IDocument document = editor.getDocument();
                JessModel model = editor.getModel();
                String name = getMarkedText(marker, document);
                if (name != null) {
                    // For example, the defglobal pattern with marked text ?*x* yields "(defglobal
                    // ?*x* = 0)" followed by two newlines.
                    String text = MessageFormat.format(m_message,
                            new String[] { name });

                    int start = marker.getAttribute(IMarker.CHAR_START, 0);
                    ExpressionDescriptor desc = model.findDescriptor(start);
                    // No text is inserted when the model finds no descriptor at the marker's
                    // start.
                    if (desc != null) {
                        int insertionPoint = findInsertionPointBefore(document,
                                desc);
                        // Inserting at the line start, before the using expression, puts the new
                        // definition ahead of its first use.
                        document.replace(insertionPoint, 0, text);
                        editor.resetTimer();
                    }
                }
            }
        } catch (CoreException core) {
            JessEditorPlugin.log(core);
        } catch (BadLocationException e) {
            JessEditorPlugin.log(e);
        }
    }
}
