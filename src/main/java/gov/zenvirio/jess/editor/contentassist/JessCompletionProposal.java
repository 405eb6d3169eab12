package gov.zenvirio.jess.editor.contentassist;

import gov.zenvirio.jess.editor.JessEditorPlugin;

import jess.Help;
import jess.JessException;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.ICompletionProposalExtension2;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;

/**
 * An instance of this class wraps a single completion proposal.  When the completion
 * is applied, this wrapper will replace the partially-completed text in the document
 * with the entire text of the completion.  This only works because the instances
 * are constructed with a region that is the replacedRegion, ie, the positions of the
 * tokens that have not yet been completed because the user has not finished typing them.
 */
public class JessCompletionProposal
	implements ICompletionProposal, ICompletionProposalExtension2 {

	private int m_offset;
	private int m_length;
	private String m_newText;
	
	/**
	 * The region's offset and length are copied now; later edits change the length only through
	 * validate.
	 */
	public JessCompletionProposal(String proposedText, IRegion replacedRegion) {
		m_offset = replacedRegion.getOffset();
		m_length = replacedRegion.getLength();
		m_newText = proposedText;
	}

	/**
	 * @see org.eclipse.jface.text.contentassist.ICompletionProposal#apply(IDocument)
	 */
	public void apply(IDocument document) {
		try {
			// A stale region that no longer fits the document is silently ignored, leaving the
			// document unchanged.
			document.replace(m_offset, m_length, m_newText);
		}
		catch (BadLocationException e) {
			// Ignored
		}
	}

	/**
	 * @see org.eclipse.jface.text.contentassist.ICompletionProposal#getAdditionalProposalInfo()
	 */
	public String getAdditionalProposalInfo() {
		try {
			return Help.getHelpFor(m_newText);
		}
		catch (JessException je) {
			JessEditorPlugin.log(je);
			return null;
		}
	}

	/**
	 * @see org.eclipse.jface.text.contentassist.ICompletionProposal#getContextInformation()
	 */
	public IContextInformation getContextInformation() {
		return null;
	}

	/**
	 * @see org.eclipse.jface.text.contentassist.ICompletionProposal#getDisplayString()
	 */
	public String getDisplayString() {
		return m_newText;
	}

	/**
	 * @see org.eclipse.jface.text.contentassist.ICompletionProposal#getImage()
	 */
	public Image getImage() {
		return null;
	}

	/**
	 * @see org.eclipse.jface.text.contentassist.ICompletionProposal#getSelection(IDocument)
	 */
	public Point getSelection(IDocument document) {
		// Places the caret right after the inserted text with nothing selected: offset 10 with
		// "multislot" gives 19.
		return new Point(m_offset + m_newText.length(), 0);
	}

	
	public void apply(ITextViewer viewer, char trigger, int stateMask, int offset) {
		apply(viewer.getDocument());		
	}

	public void selected(ITextViewer viewer, boolean smartToggle) {
		//Ignore
	}

	public void unselected(ITextViewer viewer) {
		//Ignore
	}

	/**
	 * Returning false removes this proposal from the popup as the user keeps typing.
	 */
	public boolean validate(IDocument document, int offset, DocumentEvent event) {
		try {
			/*
			 *  When the user sequentially types characters, then the topmost position in the
			 *  replaced region does not change, but the length grows as the user types.
			 *  Here, the document is queried for the entire text from the top of the region
			 *  to the currently typed point, and the completion string must start with
			 *  that actual-typed string or else the proposal is considered no longer valid.
			 */
			int length = offset - m_offset;
			String replacementText = document.get(m_offset, length);
			if (m_newText.startsWith(replacementText)) {
				// Widening the replaced length here makes apply overwrite everything typed since
				// the popup opened.
				m_length = length;
				return true;
			}
			else
				return false;
		}
		catch (BadLocationException e) {
			// A caret that moves before the region start gives a negative length, which lands here
			// and invalidates the proposal.
			return false;
		}
	}

}
