/*
 * Tests JessFormattingStrategy with the tab width fixed at 4, so results do not depend on
 * preferences. JUnit 3 runs only methods named test*, so methods prefixed with X are skipped.
 */
package gov.zenvirio.jess.editor.formatting;

import junit.framework.TestCase;

public class JessFormattingStrategyTest extends TestCase {

	private JessFormattingStrategy m_strategy;
	
	public JessFormattingStrategyTest(String name) {
		super(name);
	}

	public void setUp() {
		m_strategy = new JessFormattingStrategy() {
			protected int getTabWidth() {
				return 4;
			}
		};
	}
	
	public void XtestGetParenNesting1() throws Exception {
		String content = "(hello\n(goodbye))\n";
		String[] lines = m_strategy.getLines(content);
		assertEquals(3, lines.length);
		int[] depths = m_strategy.computeIndents(content, lines);
		assertEquals(0, depths[0]);
		assertEquals(1, depths[1]);
	}

	public void XtestGetParenNesting2() throws Exception {
		String content = "(hello\n(goodbye))";
		String[] lines = m_strategy.getLines(content);
		assertEquals(2, lines.length);
		int[] depths = m_strategy.computeIndents(content, lines);
		assertEquals(0, depths[0]);
		assertEquals(1, depths[1]);
	}

	public void XtestGetParenNesting3() throws Exception {
		String content = "(hello (goodbye))\n(hello)\n";
		String[] lines = m_strategy.getLines(content);
		assertEquals(3, lines.length);
		int[] depths = m_strategy.computeIndents(content, lines);
		assertEquals(0, depths[0]);
		assertEquals(0, depths[1]);
	}

	public void testFormat() {
		// The comment's second line gets 3 spaces. The defrule loses its leading spaces, and
		// (A)=>, one paren deep, gets 4.
		assertEquals("5", "/* Info\n   2nd line */\n\n(defrule foo\n    (A)=>)\n",
		m_strategy.format("/* Info\n      2nd line */\n\n   (defrule foo\n       (A)=>)\n", true, "", new int[0]));
	}

	public void testFormatKeepsTheTextOfMultilineStrings() {
		// String continuation lines keep their tabs and trailing blanks, while surrounding lines
		// are indented normally.
		assertEquals("(defrule r\n    =>\n    (printout t \"one  \n\ttwo \n  three\" crlf))\n",
		m_strategy.format("(defrule r\n=>\n(printout t \"one  \n\ttwo \n  three\" crlf))\n", true, "", new int[0]));
	}

	public void testFormatIndentsDeeperThanAnyIndentationBefore() {
		// Thirty unclosed parens at width 4 put the b line at 30 × 4 = 120 spaces.
		String open = "(a".repeat(30), close = ")".repeat(30);
		assertEquals(open + "\n" + " ".repeat(120) + "b" + close + "\n",
		m_strategy.format(open + "\nb" + close + "\n", true, "", new int[0]));
	}
}
