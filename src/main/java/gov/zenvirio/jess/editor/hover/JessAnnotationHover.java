/*
 * Builds the ruler hover text for one line by walking every annotation of the viewer's annotation
 * model. It keeps those that have a text and whose position starts on that line, and joins their
 * texts with newlines. The document maps each start offset to a line number; a failed lookup is
 * logged and that annotation is skipped.
 */
package gov.zenvirio.jess.editor.hover;

import gov.zenvirio.jess.editor.JessEditorPlugin;

import java.util.Iterator;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.IAnnotationHover;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.jface.text.source.ISourceViewer;

/**
 * Shows the texts of the annotations, such as problem markers, on the hovered ruler line.
 */
public class JessAnnotationHover implements IAnnotationHover {

    /**
     * One text per line; null when the line has no annotation with a text.
     */
    public String getHoverInfo(ISourceViewer sourceViewer, int lineNumber) {
        IAnnotationModel model = sourceViewer.getAnnotationModel();
        IDocument document = sourceViewer.getDocument();
        // Without a model or a document there is nothing to match lines against.
        if (model == null || document == null) {
            return null;
        }
        StringBuffer buffer = new StringBuffer();
        for (Iterator it = model.getAnnotationIterator(); it.hasNext();) {
            Annotation annotation = (Annotation) it.next();
            Position position = model.getPosition(annotation);
            try {
                // Only the start offset counts, so an annotation spanning several lines shows on
                // its first line alone.
                if (position != null && annotation.getText() != null
                        && document.getLineOfOffset(position.getOffset()) == lineNumber) {
                    if (buffer.length() > 0) {
                        buffer.append('\n');
                    }
                    buffer.append(annotation.getText());
                }
            } catch (BadLocationException e) {
                JessEditorPlugin.log(e);
            }
        }
        return buffer.length() == 0 ? null : buffer.toString();
    }
}
