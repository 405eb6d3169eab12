/*
 * Same flow as the Userfunction check, but here the class loaded by name must implement
 * Userpackage. Otherwise a warning is issued and false is returned.
 */
package gov.zenvirio.jess.editor.checkers;

import jess.ErrorSink;
import jess.Funcall;
import jess.JessToken;
import jess.Userpackage;

public class LoadPackageArgumentChecker extends ClassNameArgumentChecker {

  public LoadPackageArgumentChecker() {
    super(1);
  }

  public boolean check( Funcall f, JessToken tok, ErrorSink errorSink) {
    if ((f.size() != 1) || !super.check( f, tok, errorSink) || !tok.isLexeme())
      return true;
    try {
      Class clazz = errorSink.getEngine().findClass( tok.m_sval);
      if (Userpackage.class.isAssignableFrom( clazz)) {
        return true;
      } else {
        errorSink.warning( "Jesp.parseFuncall",
            "Class is not a Userfunction",
            null,
            1,
            tok );
      }	// else
    } catch( ClassNotFoundException cnfe) {
      return true;  // Not defined yet, all bets are off
    }	// try
    // Reached only after the warning for a class that is not a Userpackage.
    return false;
  }	// check

}
