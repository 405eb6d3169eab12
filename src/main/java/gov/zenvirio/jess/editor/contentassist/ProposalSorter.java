/*
 * Orders completion proposals by their display strings using case-sensitive String.compareTo.
 * Uppercase letters sort before lowercase ones, so TRUE comes ahead of crlf.
 */
package gov.zenvirio.jess.editor.contentassist;

import java.util.Comparator;

import org.eclipse.jface.text.contentassist.ICompletionProposal;

public class ProposalSorter implements Comparator {
	
	private static final ProposalSorter s_instance = new ProposalSorter();
	
	public static ProposalSorter getInstance() {
		return s_instance;
	}

	private ProposalSorter() {
	}

	/**
	 * @see java.util.Comparator#compare(Object, Object)
	 */
	public int compare(Object o1, Object o2) {
		// Both arguments must be ICompletionProposal instances, or the casts throw
		// ClassCastException.
		String s1 = ((ICompletionProposal)o1).getDisplayString();
		String s2 = ((ICompletionProposal)o2).getDisplayString();
		return s1.compareTo(s2);
	}
}
