/*
 * Finds the Jess token under the mouse and shows help for it. getTokenAtOffset tokenizes only the
 * document line that holds an offset and returns the token covering that offset. getHoverRegion
 * accepts only word tokens and reports their span. getHoverInfo looks the hovered token up in Jess
 * help first, then falls back to a pretty-printed deftemplate from the editor's model. Document
 * and tokenizer errors are logged, not thrown.
 */
package gov.zenvirio.jess.editor.hover;

import gov.zenvirio.jess.editor.JessEditor;
import gov.zenvirio.jess.editor.JessEditorPlugin;

import java.io.StringReader;

import jess.Deftemplate;
import jess.Help;
import jess.JessException;
import jess.JessToken;
import jess.PrettyPrinter;
import jess.ReaderTokenizer;
import jess.Tokenizer;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextHover;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.Region;

/**
 * Shows Jess help, or a pretty-printed deftemplate, for the word under the mouse.
 */
public class JessTextHover implements ITextHover {

    /**
     * Editor whose model is searched for a deftemplate when Jess help has nothing for the hovered
     * word.
     */
    private JessEditor m_editor;

    public JessTextHover(JessEditor editor) {
        m_editor = editor;
    }

    /*
     * @see org.eclipse.jface.text.ITextHover#getHoverInfo(org.eclipse.jface.text.ITextViewer, org.eclipse.jface.text.IRegion)
     */
    public String getHoverInfo(ITextViewer textViewer, IRegion hoverRegion) {
        IDocument document = textViewer.getDocument();
        // The token is found again from the region's start offset, so the text looked up is the
        // whole token containing that offset.
        String text = getTokenAtOffset(hoverRegion.getOffset(), document).toString();
        return getHoverTextFor(text);
    }

    private String getHoverTextFor(String text) {
        try {
			// Help is tried first, so a built-in name's help wins over a deftemplate with the same
			// name.
			String help = Help.getHelpFor(text);
		    if (help == null) {
		        Deftemplate template = m_editor.getModel().findDeftemplate(text);
		        if (template != null) {
		            // prettyPrint the deftemplate.
		            PrettyPrinter printer = new PrettyPrinter(template);
		            help = printer.toString();
		        }
		    }
		    return help;
		} catch (JessException ex) {
		    // Failures are logged and null is returned, which shows no hover.
		    JessEditorPlugin.log(ex);
		    return null;
		}
    }

    /*
     * @see org.eclipse.jface.text.ITextHover#getHoverRegion(org.eclipse.jface.text.ITextViewer, int)
     */
    public IRegion getHoverRegion(ITextViewer textViewer, int offset) {
        IDocument document = textViewer.getDocument();
        JessToken token = getTokenAtOffset(offset, document);
        // token type 4: a word
        if (token != null && token.m_ttype == 4) {
            // Region length is end minus start; a token spanning 10 to 15 gives Region(10, 5).
            return new Region(token.m_start, token.m_end - token.m_start);
        }
        else {
            return null;
        }
    }

    private JessToken getTokenAtOffset(int offset, IDocument document) {
        JessToken token = null;
        try {
            // Only the line containing the offset is tokenized, so token positions come back
            // relative to that line's text.
            IRegion lineInfo = document.getLineInformationOfOffset(offset);
            int lineStart = lineInfo.getOffset();
            String line = document.get(lineInfo.getOffset(), lineInfo
                    .getLength());
            Tokenizer tokenizer = new ReaderTokenizer(new StringReader(line),
                    true);

            do {
                token = tokenizer.nextToken();
                // Shifts the positions into document offsets; on a line starting at 120, a token
                // at 3..8 becomes 123..128.
                token.m_start += lineStart;
                token.m_end += lineStart;
                // Start is inclusive and end exclusive, so an offset equal to m_end belongs to
                // whatever follows.
                if (token.m_start <= offset && token.m_end > offset) {
                    // found it
                    return token;
                }
            // token type 0: end of input
            } while (token.m_ttype != 0);
        } 
        catch (BadLocationException ex) {
            JessEditorPlugin.log(ex);
        } catch (JessException ex) {
            JessEditorPlugin.log(ex);
        }

        // When no token covers the offset, this is the last token read, or null if reading or
        // tokenizing failed before the first token came back.
        return token;
    }
}
