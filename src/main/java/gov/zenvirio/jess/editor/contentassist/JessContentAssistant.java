/*
 * Plugs the Jess completion proposals into the viewer's content assist. Each request builds a
 * JessCompletionComputer from the viewer, the editor and the caret offset, and returns the
 * proposals it computes. Context information, its validator and error messages are not offered, so
 * those methods return null.
 */
package gov.zenvirio.jess.editor.contentassist;

import gov.zenvirio.jess.editor.JessEditor;

import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.jface.text.contentassist.IContextInformationValidator;

/**
 * The content assist processor of the Jess editor; the proposals come from JessCompletionComputer.
 */
public class JessContentAssistant implements IContentAssistProcessor {

	private final JessEditor m_editor;

	public JessContentAssistant(JessEditor editor) {
		m_editor = editor;
	}

	/**
	 * A new computer is made on every request, holding this viewer, this editor and this offset.
	 */
	public ICompletionProposal[] computeCompletionProposals(ITextViewer viewer, int offset) {
		return new JessCompletionComputer(viewer, m_editor, offset).computeCompletions();
	}

	public IContextInformation[] computeContextInformation(ITextViewer viewer, int offset) {
		return null;
	}

	/**
	 * Typing an open parenthesis brings up the proposals.
	 */
	public char[] getCompletionProposalAutoActivationCharacters() {
		return new char[] { '(' };
	}

	public char[] getContextInformationAutoActivationCharacters() {
		return null;
	}

	public String getErrorMessage() {
		return null;
	}

	public IContextInformationValidator getContextInformationValidator() {
		return null;
	}
}
