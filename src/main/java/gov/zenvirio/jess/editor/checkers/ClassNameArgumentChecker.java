/*
 * Checks a call argument as a class name when the call holds m_index elements. A symbol is
 * resolved with the engine's findClass. A class that is missing or fails to load gives a warning
 * and false; a class that is not public gives a warning but true. A variable is accepted because
 * its value is unknown. Any other token is an invalid argument.
 */
package gov.zenvirio.jess.editor.checkers;

import java.lang.reflect.Modifier;

import jess.ArgumentChecker;
import jess.ErrorSink;
import jess.Funcall;
import jess.JessToken;

public class ClassNameArgumentChecker implements ArgumentChecker {

	private int m_index;

    public ClassNameArgumentChecker( int index) {
    	m_index = index;
    }

	public boolean check(Funcall f, JessToken tok, ErrorSink errorSink) {
		if (f.size() == m_index) {
			if (tok.isLexeme()) {
				try {
					Class clazz = errorSink.getEngine().findClass( tok.m_sval);
					if (!Modifier.isPublic(clazz.getModifiers())) {
						errorSink.warning("Jesp.parseFuncall",
                            "Class is not public",
                            null,
                            2,
                            tok );
						// A class that is not public is still accepted; only the warning is
						// reported.
						return true;
					}
				} catch( ClassNotFoundException cnfe) {
						errorSink.warning("Jesp.parseFuncall",
                            "No such class",
                            null,
                            2,
                            tok );
						return false;
				} catch( LinkageError le) {
					errorSink.warning("Jesp.parseFuncall",
                            "Can't load " + le.getMessage(),
                            null,
                            2,
                            tok );
					return false;
				}               
				return true;
			}
			if (!tok.isVariable()) {
				errorSink.warning("Jesp.parseFuncall","Invalid argument", 
						null, 1, tok );
				return false;
			}
		}
		return true;
	}

}
