package gov.zenvirio.jess.editor.formatting;

import gov.zenvirio.jess.editor.JessEditorPlugin;

import java.io.StringReader;

import jess.JessException;
import jess.JessToken;
import jess.ReaderTokenizer;
import jess.Tokenizer;

import org.eclipse.jface.text.formatter.IFormattingStrategy;

/**
 * Provides a framework for Jess code autoformatting.  We format the entire content
 * passed in at a time.  This implementation follows these rules:
 * <p>
 * <ul>
 * <li>Blank lines are truly blank (no whitespace).
 * <li>Text inside literal strings is kept as it is.
 * <li>Multiline comments get lined up under the comment-starting slash
 * </ul>
 * <p>
 */

public class JessFormattingStrategy implements IFormattingStrategy {
	/**
	 * getIndentation doubles this string when an indentation deeper than its length is asked for.
	 */
	private static String SPACES =
		"                                                                                                                     ";
	
	// Package-visible because the "smart indent" routine uses it
	int m_currentDepth = 0;

	/**
	 * @see org.eclipse.jface.text.formatter.IFormattingStrategy#formatterStarts(String)
	 */
	public void formatterStarts(String initialIndentation) {
		//NOP
	}

	/**
	 * @see org.eclipse.jface.text.formatter.IFormattingStrategy#format(String, boolean, String, int[])
	 */
	public String format(String content, boolean isLineStart, String indentation, int[] positions) {
		String sep = System.getProperty("line.separator");
		String twoSeps = sep + sep;
		StringBuffer buffer = new StringBuffer();
		String[] lines = getLines(content);
		int[] indents = computeIndents(content, lines);
		for (int i = 0; i < lines.length; i++) {
			// Each line is trimmed first, so any existing indentation is discarded and replaced by
			// the computed amount. A line continuing a multiline string (marked -1) is kept as it
			// is, and a line that ends inside a string keeps its trailing whitespace.
			String line;
			if (indents[i] < 0)
				line = lines[i];
			else if (i + 1 < lines.length && indents[i + 1] < 0)
				line = lines[i].stripLeading();
			else
				line = lines[i].trim();
			if (indents[i] >= 0 && line.length() > 0)
				buffer.append(getIndentation(indents[i]));
			buffer.append(line);
			buffer.append(sep);
		}
		String result = buffer.toString();
		
		// We must trim off all of the extra blank lines at the end
		while (result.endsWith(twoSeps))
			result = result.substring(0, result.length() - sep.length());
		
		return result;
	}

	/**
	 * Construct a string with the given number of spaces.  We allocate one really big
	 * string once, and then clip off as many characters as are needed.
	 */
	public String getIndentation(int numSpaces) {
		// numSpaces must not be negative.
		while (SPACES.length() < numSpaces)
			SPACES = SPACES + SPACES;
		return SPACES.substring(0, numSpaces);
	}

	/**
	 * @see org.eclipse.jface.text.formatter.IFormattingStrategy#formatterStops()
	 */
	public void formatterStops() {
		//NOP
	}

	
	protected int getTabWidth() {
		return JessEditorPlugin.getDefault().getPreferenceStore().getInt(JessEditorPlugin.PREF_INDENTATION);
	}


	/**
	 * Analyzes the given 'content' and computes the correct indentation of all of the lines,
	 * based on the current paren nesting.  Also leaves the nesting depth at the end of the
	 * content in m_currentDepth.<p>
	 * 
	 * Lines continuing a multiline comment are indented 3 beyond the current depth, or 1
	 * if the line begins with an asterisk.  Lines continuing a multiline string get -1,
	 * as format keeps them as they are.
	 */
	public int[] computeIndents(String content, String[] lines) {
		int width = getTabWidth();
		int[] result = new int[lines.length];
		try {
			// Reset on every call because the auto-edit strategy reads this field after
			// computeIndents returns.
			m_currentDepth = 0;
			// Tokenizing with newlines reported is what lets each newline token advance
			// currentLine.
			Tokenizer tokenizer = new ReaderTokenizer(new StringReader(content), true);
			tokenizer.reportNewlines(true);
			JessToken tok;
			int currentLine = 0;
			do {
				tok = tokenizer.nextToken();
				switch (tok.m_ttype) {
					case '\n' :
						currentLine++;
						// The guard stops a final newline from writing past the last entry of
						// lines.
						if (currentLine < result.length)
							result[currentLine] = m_currentDepth;
						break;
					// Type 11 is a multiline comment token; each line it spans gets the current
					// depth plus commentIndentation.
					case 11 :
						int numNewlines = countNewlines(tok.m_sval);
						int lastLine = currentLine + numNewlines;
						for (int i = currentLine; i < lastLine && i < result.length; i++) {
							currentLine++;
							result[currentLine] = m_currentDepth + commentIndentation(lines[currentLine]);
						}
						break;
					case '(' :
						m_currentDepth += width;
						break;
					case ')' :
						// Clamped at zero so unbalanced close parens cannot drive later lines to a
						// negative indent.
						m_currentDepth = Math.max(m_currentDepth - width, 0);
						break;
					// Type 3 is a string token; continuation lines are marked -1 so the literal's
					// text is unchanged.
					case 3 :
						numNewlines = countNewlines(tok.m_sval);
						lastLine = currentLine + numNewlines;
						for (int i = currentLine; i < lastLine && i < result.length; i++) {
							currentLine++;
							result[currentLine] = -1;
						}
						break;
				}
			} while (tok.m_ttype != 0);
			
			// If the tokens did not reach the last line (for example, it is empty),
			// the last line gets the current depth.
			if (currentLine < result.length - 1) {
				result[result.length - 1] = m_currentDepth;
			}
		} catch (JessException ex) {
			// On a tokenizer error the remaining entries stay 0, giving flush-left lines rather
			// than an exception.
			JessEditorPlugin.log(ex);
		}
		return result;
	}

	private int commentIndentation(String line) {
		line = line.trim();
		if (line.startsWith("*"))
			return 1;
		else
			return 3;
	}

	private int countNewlines(String text) {
		int result = 0;
		// The extra index++ restarts the search after the newline just found; without it the loop
		// would find the same newline forever.
		for (int index = text.indexOf('\n'); index > -1; index++, index = text.indexOf('\n', index))
			result++;
		return result;
	}

	/**
	 * Returns an array of Strings.  Each entry is the String of text on
	 * a specific line.  Plain split("\n") drops trailing empty strings, so
	 * when the content ends with "\n" there would be no blank last entry;
	 * passing a negative limit keeps it.
	 */
	public String[] getLines(String content) {
		// "a\n" yields two entries, "a" and "", so the line count matches the newline count plus
		// one.
		return content.split("\n", -1);
	}

}
