/*
 * Keeps a template proposal in the completion list only while the text typed from its replace
 * offset up to the caret is a prefix of the template's name, ignoring one leading '('.
 */
package gov.zenvirio.jess.editor.templates;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.templates.Template;
import org.eclipse.jface.text.templates.TemplateContext;
import org.eclipse.jface.text.templates.TemplateProposal;
import org.eclipse.swt.graphics.Image;

/**
 * A TemplateProposal that uses the visible prefix to determine which templates
 * should remain in the completion dialog.
 */
class ValidatingTemplateProposal extends TemplateProposal {

    ValidatingTemplateProposal(Template template, TemplateContext context, IRegion region, Image image) {
        super(template, context, region, image);
    }

    @Override
    public boolean validate(IDocument document, int offset, DocumentEvent event) {
        int replaceOffset = getReplaceOffset();
        // A caret left of the replace offset means it has moved out of the proposal's region, so
        // the proposal is dropped.
        if (offset >= replaceOffset) {
            try {
                String content = document.get(replaceOffset, offset - replaceOffset);
                // Regions can start at the '(' before the word, so typed text "(ru" is compared as
                // "ru".
                if (content.startsWith("(")) {
                    content = content.substring(1);
                }

                Template template = getTemplate();
                // An empty prefix, or just "(", matches every template.
                return template.getName().startsWith(content);
            } catch (BadLocationException e) {
                // Occurs if the range no longer fits the document.
                return false;
            }
        }

        return false;
    }

}
