package gov.zenvirio.jess.editor.templates;

import gov.zenvirio.jess.editor.JessEditorPlugin;

import java.util.ArrayList;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.BadPositionCategoryException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.templates.DocumentTemplateContext;
import org.eclipse.jface.text.templates.Template;
import org.eclipse.jface.text.templates.TemplateContext;
import org.eclipse.jface.text.templates.TemplateProposal;
import org.eclipse.swt.graphics.Image;

/**
 * Adds templates matching a region to a proposal list.
 */
public class TemplateProposer {

    /**
     * Adds all templates matching the region to the list of suggestions.
     * @param region    the region selected
     * @param document  the document containing the region
     * @param proposals the list to add proposals to
     */
    public void addProposals(IRegion region, IDocument document, ArrayList proposals) {

        // Read and expansion failures are logged, and the list keeps whatever proposals were
        // already added.
        try {
            // replace 'foo' with '(foo', because the templates begin with '('
            String replace = "(" + document.get(region.getOffset(), region.getLength());
            // expand search region to include parens
            region = expandToIncludeEnclosingParentheses(region, document);

            // The region is already expanded here, so every proposal replaces the surrounding
            // parentheses as well.
            Template[] templates = getTemplates();

            Position position  = new Position(region.getOffset(),  region.getLength());
            // The position is registered so the document updates its offsets as text is edited
            // while the template context is in use. The one of an earlier request, whose
            // proposals this request's replace, is removed.
            Position[] earlier = document.getPositions(JessEditorPlugin.TEMPLATE);
            for (int i = 0; i < earlier.length; i++)
                document.removePosition(JessEditorPlugin.TEMPLATE, earlier[i]);
            document.addPosition(JessEditorPlugin.TEMPLATE, position);

            // One context is shared by every proposal from this call.
            TemplateContext context = getContext(position, document);

            for (int i = 0; i < templates.length; i++) {
                Template template = templates[i];

                // check whether the template matches the partial token
                if (template.getPattern().startsWith(replace)) {
                    // get an image
                    Image img = JessEditorPlugin.getDefault().getImage("templateIcon");
                    // create a proposal
                    TemplateProposal proposal = new ValidatingTemplateProposal(template, context, region, img);
                    // add the proposal
                    proposals.add(proposal);
                }

            }

        } catch (BadLocationException ex) {
            JessEditorPlugin.log(ex);
        } catch (BadPositionCategoryException e) {
            JessEditorPlugin.log(e);
        }
    }

    /**
     * Expands a region to include a '(' directly before it and a ')' directly
     * after it, where present.
     * @param region    the region to expand
     * @param document  the document
     * @return the expanded region
     * @throws BadLocationException if the document cannot be read at the region's bounds
     */
    static IRegion expandToIncludeEnclosingParentheses(IRegion region, IDocument document) throws BadLocationException {
        int start = region.getOffset();
        int length = region.getLength();

        // For example, with "(foo" and region (1,3) for "foo", the region becomes (0,4).
        if ((region.getOffset() > 0) && (document.getChar(region.getOffset() - 1) == '(')) {
            start--;
            length++;
        }
        // Checks start + length after any left expansion, so the closing ')' is looked for just
        // past the expanded region.
        if ((document.getLength() > start + length) && (document.getChar(start + length) == ')')) {
            length++;
        }

        return new Region(start, length);
    }

    /**
     * Returns the template context for the given starting position and document.
     * @param position  the starting position
     * @param document  the document
     * @return the template context
     */
    private DocumentTemplateContext getContext(Position position, IDocument document) {
        // A new context type is built on each call, so its resolvers are registered again every
        // time.
        return new DocumentTemplateContext(new JessContextType(), document, position);
    }

    /**
     * Returns an array of templates.
     * @return the templates from the plugin's template store
     */
    private Template[] getTemplates() {
        return JessEditorPlugin.getDefault().getTemplateStore().getTemplates();
    }

}
