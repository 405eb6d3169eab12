/*
 * Checks the first argument of a query call against the engine given to the constructor, not the
 * error sink's engine. A symbol must name a construct found by findDefrule that is a Defquery. A
 * rule gives a warning, and an unknown name gives a warning with code 1005; both return false.
 * Variables pass, and any other token is invalid.
 */
package gov.zenvirio.jess.editor.checkers;

import jess.ArgumentChecker;
import jess.Defquery;
import jess.ErrorSink;
import jess.Funcall;
import jess.HasLHS;
import jess.JessToken;
import jess.Rete;

public class RunQueryArgumentChecker implements ArgumentChecker {

	private Rete m_engine;

	public RunQueryArgumentChecker(Rete engine) {
		m_engine = engine;
	}

	public boolean check(Funcall f, JessToken tok, ErrorSink errorSink) {
		// Only the query name is checked; later arguments pass unchecked.
		if (f.size() == 1) {
			if (tok.isLexeme()) {
				String name = tok.m_sval;
				HasLHS construct = m_engine.findDefrule(name);
				if (construct != null) { 
					if (!(construct instanceof Defquery)) {
						errorSink.warning("Jesp.parseFuncall",
							"'" + name + "' is a rule, not a query",
							null,
							1,
							tok );
						return false;
					}
				}
				else {
					errorSink.warning("Jesp.parseFuncall",
						"Undefined query '" + name + "'",
						null,
						1005,
						tok );
					return false;
				}
			} else if (!tok.isVariable()) {
				errorSink.warning("Jesp.parseFuncall",
					"Invalid argument",
					null,
					1,
					tok );
				return false;
			}
		}
		return true;
	}

}
