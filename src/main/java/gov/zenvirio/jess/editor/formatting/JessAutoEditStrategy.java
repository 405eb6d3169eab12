/*
 * Adds indentation after a newline. When an edit inserts text ending in a line delimiter without
 * replacing anything, the strategy appends spaces matching the paren depth of all document text
 * before the insertion point. That depth comes from JessFormattingStrategy.
 */
package gov.zenvirio.jess.editor.formatting;

import org.eclipse.jface.text.DocumentCommand;
import org.eclipse.jface.text.IAutoEditStrategy;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.TextUtilities;

public class JessAutoEditStrategy implements IAutoEditStrategy {

	/**
	 * @see org.eclipse.jface.text.IAutoEditStrategy#customizeDocumentCommand(org.eclipse.jface.text.IDocument, org.eclipse.jface.text.DocumentCommand)
	 */
	public void customizeDocumentCommand(IDocument document, DocumentCommand command) {
		if (looksLikeANewline(document, command)) {
			JessFormattingStrategy strategy = new JessFormattingStrategy();
			// Only the text before the caret counts. With a width of 4, "(defrule r\n  (a" leaves
			// two parens open, giving 8 spaces.
			String content =
				document.get().substring(0, command.offset);
			String[] lines = strategy.getLines(content);
			// Run for its side effect of computing the paren depth at the insertion point
			strategy.computeIndents(content, lines);
			// Clamped at zero because getIndentation needs a non-negative count.
			int theDepth = Math.max(0, strategy.m_currentDepth);
			StringBuffer buffer = new StringBuffer(command.text);
			buffer.append(strategy.getIndentation(theDepth));
			command.text = buffer.toString();
		}
	}

	private boolean looksLikeANewline(IDocument document, DocumentCommand command) {
		// Typing Enter is a zero-length command whose text ends with a legal delimiter. Replacing
		// a selection has a nonzero length, so it is not indented.
		if (command.length == 0
			&& command.text != null
			&& TextUtilities.endsWith(document.getLegalLineDelimiters(), command.text) != -1)
			return true;
		else
			return false;
	}

}
