/*
 * Checks an import's argument as a class name. Wildcard patterns ending in "*" and tokens that are
 * not symbols skip the class lookup.
 */
package gov.zenvirio.jess.editor.checkers;

import jess.ErrorSink;
import jess.Funcall;
import jess.JessToken;

public class ImportArgumentChecker extends ClassNameArgumentChecker {

	public ImportArgumentChecker() {
		super(1);
	}

	public boolean check(Funcall f, JessToken tok, ErrorSink errorSink) {
		if (f.size() != 1 || !tok.isLexeme() || tok.m_sval.endsWith("*")) return true;
		return super.check(f, tok, errorSink);
	}

}
