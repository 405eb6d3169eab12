/*
 * Checks a call's argument as a class name only while the call holds exactly one element, and
 * accepts it at every other position.
 */
package gov.zenvirio.jess.editor.checkers;

import jess.ErrorSink;
import jess.Funcall;
import jess.JessToken;

public class CallArgumentChecker extends ClassNameArgumentChecker {

	public CallArgumentChecker() {
		super(1);
	}

	public boolean check(Funcall f, JessToken tok, ErrorSink errorSink) {
		if (f.size() != 1) return true;
		return super.check(f, tok, errorSink);
	}

}
