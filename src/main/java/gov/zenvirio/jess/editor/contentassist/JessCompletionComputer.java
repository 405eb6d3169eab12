package gov.zenvirio.jess.editor.contentassist;

import gov.zenvirio.jess.editor.JessEditor;
import gov.zenvirio.jess.editor.JessEditorPlugin;
import gov.zenvirio.jess.editor.model.ExpressionDescriptor;
import gov.zenvirio.jess.editor.model.JessModel;
import gov.zenvirio.jess.editor.templates.TemplateProposer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import jess.JessToken;
import jess.ParseException;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.contentassist.ICompletionProposal;

/**
 * Contains the code for generating content completions.  We gather possible completions from three
 * sources: the parser's expected alternatives, the pre-defined set of keywords, and also the template
 * manager via the TemplateProposer class.  Keyword completions are only offered when no other
 * completions were found.
 */
public class JessCompletionComputer {
	private IDocument m_document;
	private ExpressionDescriptor m_descriptor;
	private JessToken m_tokenBeingCompleted;
	private int m_offset;

	public JessCompletionComputer(ITextViewer viewer, JessEditor editor, int offset) {
		m_document = viewer.getDocument();
		JessModel model = editor.getModel();
		m_descriptor = model.findDescriptor(offset);
		m_tokenBeingCompleted = model.findTokenBeingCompleted(offset);
		m_offset = offset;
	}

	ICompletionProposal[] computeCompletions() {
		// Returns null rather than an empty array when the model finds no token under the caret,
		// so callers must handle both null and an empty result.
		if (m_tokenBeingCompleted == null)
			return null;
		
		ArrayList completions = new ArrayList();

		// The same replaced region is shared by every proposal source, so all proposals overwrite
		// exactly the same span of text when applied.
		IRegion replacedRegion = computeReplacedRegion(m_offset, m_tokenBeingCompleted);
		addParserCompletions(replacedRegion, completions);
		addTemplateProposals(replacedRegion, completions);
		// Keywords are a fallback only: any parser or template proposal suppresses them entirely.
		if (completions.size() == 0)
			addKeywordCompletions(replacedRegion, completions);
		ICompletionProposal[] result = (ICompletionProposal[])completions.toArray(new ICompletionProposal[completions.size()]);
		// Sorting happens after all sources are merged, so parser, template and keyword proposals
		// are interleaved alphabetically by display string.
		Arrays.sort(result, ProposalSorter.getInstance());
		return result;
	}

	/**
	 * Compute the region of text that will be replaced if the user chooses a completion.
	 * If the completedToken is an open parenthesis, the region to be replaced is the
	 * zero-width region at the caret offset.  Otherwise the region is the token itself,
	 * so that the completions will react to the first several characters the user
	 * has typed.
	 * @param offset The caret offset.
	 * @param completedToken The token to be completed.
	 */
	static IRegion computeReplacedRegion(int offset, JessToken completedToken) {
		if (completedToken.m_ttype == '(')
			return new Region(offset, 0);
		else
			return tokenToRegion(completedToken);
	}

	private static Region tokenToRegion(JessToken token) {
		return new Region(token.m_start, token.m_end - token.m_start);
	}

	
	/**
	 * Filter the completions so that ones that do not match the prefix already typed by the
	 * user are removed.  The purpose here is that if the user starts typing a symbol, we
	 * want to reduce the completion content only to symbols that start with the already-typed
	 * characters.  This method is case-insensitive; that is, if the user has typed "tr",
	 * then both "TRUE" and "true" will be offered.
	 */
	private String[] focusCompletions(IRegion replacedRegion, String[] completions) {
		try {
			// The typed prefix and each candidate are both upper-cased, so "tr" matches both
			// "TRUE" and "true"; an empty region matches every candidate.
			String replacedString = m_document.get(replacedRegion.getOffset(), replacedRegion.getLength()).toUpperCase();
			ArrayList list = new ArrayList();
			for (int i = 0; i < completions.length; i++) {
				if (completions[i].toUpperCase().startsWith(replacedString))
					list.add(completions[i]);
			}
			return (String[])list.toArray(new String[list.size()]);
		}
		catch (BadLocationException ble) {
			// A bad region offers no candidates from this source instead of failing the whole
			// completion request.
			JessEditorPlugin.log(ble);
			return new String[0];
		}
	}

	private static String[] s_keywords = new String[] {
		"TRUE",
		"FALSE",
		"crlf",
		"nil",
		"slot",
		"multislot"
	};

	static {
		// Sorted once at class load; the final ordering still comes from ProposalSorter, so this
		// only fixes the order in which keywords are added.
		Arrays.sort(s_keywords);
	}

	private void addKeywordCompletions(IRegion replacedRegion, ArrayList completions) {
		// Keywords are only offered while a symbol token is being completed
		if (m_tokenBeingCompleted.m_ttype == 4) {
			createCompletions(replacedRegion, completions, s_keywords);
		}
	}

	private void createCompletions(IRegion replacedRegion, ArrayList completions, String[] alternatives) {
		alternatives = focusCompletions(replacedRegion, alternatives);
		for (int i = 0; i < alternatives.length; i++) {
			completions.add(
				new JessCompletionProposal(
					alternatives[i],
					replacedRegion));
		}
	}

	private void addParserCompletions(IRegion replacedRegion, ArrayList completions) {
		// Keyed by error token, so a warning with the same token as the main error replaces the
		// error's alternatives rather than duplicating them.
		HashMap alternativeTokens = new HashMap();
		if (m_descriptor != null) {
			if (m_descriptor.getErrorToken() != null && m_descriptor.getAlternatives() != null)
				alternativeTokens.put(
					m_descriptor.getErrorToken(),
					m_descriptor.getAlternatives());
			List warnings = m_descriptor.getWarnings();
			for (int i = 0; i < warnings.size(); i++) {
				ParseException error = (ParseException)warnings.get(i);
				if (error.getErrorToken() != null && error.getAlternatives() != null)
					alternativeTokens.put(error.getErrorToken(), error.getAlternatives());
			}
			Iterator it = alternativeTokens.keySet().iterator();
			while (it.hasNext()) {
				JessToken token = (JessToken)it.next();
				// Both ends are inclusive so a caret sitting just after the last typed character
				// still counts as inside the token.
				if (m_offset >= token.m_start
					&& m_offset <= token.m_end) {
					createCompletions(replacedRegion, completions, (String[])alternativeTokens.get(token));
				}
			}
		}
	}

	private void addTemplateProposals(IRegion replacedRegion, ArrayList completions) {
		// Templates are offered only when the replaced text begins exactly where the enclosing
		// expression starts.
		if (m_descriptor != null && replacedRegion.getOffset() == m_descriptor.getStart()) {
			TemplateProposer tp = new TemplateProposer();
			tp.addProposals(replacedRegion, m_document, completions);
		}
	}
	
}
