/*
 * Checks both cases of computeReplacedRegion. An open paren gives an empty region at the caret,
 * and any other token gives the token's own span.
 */
package gov.zenvirio.jess.editor.contentassist;

import jess.JessToken;

import junit.framework.TestCase;

import org.eclipse.jface.text.IRegion;

public class JessCompletionComputerTest extends TestCase {
	
	public void testComputeReplacedRegionErrorIsOpenParen() {
		JessToken completedToken =
			new JessToken(9, 10, '(', "(");
		IRegion region =
			JessCompletionComputer.computeReplacedRegion(10, completedToken);
		assertEquals(10, region.getOffset());
		assertEquals(0, region.getLength());
	}

	public void testComputeReplacedRegionErrorIsSymbol() {
		// A symbol token (type 4) spanning 10 to 13 gives offset 10 and length 13 - 10 = 3.
		JessToken completedToken =
			new JessToken(10, 13, 4, "foo");
		IRegion region =
			JessCompletionComputer.computeReplacedRegion(13, completedToken);
		assertEquals(10, region.getOffset());
		assertEquals(3, region.getLength());
	}
}
