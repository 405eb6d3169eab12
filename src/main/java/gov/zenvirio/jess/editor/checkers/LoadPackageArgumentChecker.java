package gov.zenvirio.jess.editor.checkers;

import jess.ErrorSink;
import jess.Funcall;
import jess.JessToken;

public class LoadPackageArgumentChecker extends ClassNameArgumentChecker {

  public LoadPackageArgumentChecker() {
    super(1);
  }

  static Class userPackageClass;

  public boolean check( Funcall f, JessToken tok, ErrorSink errorSink) {
    // Only a symbol accepted by the base class goes on to the Userpackage check. Everything else
    // passes here.
    if ((f.size() != 1) || !super.check( f, tok, errorSink) || !tok.isLexeme())
      return true;
    try {
      Class clazz = errorSink.getEngine().findClass( tok.m_sval);
      // jess.Userpackage is resolved once and cached in a static field. If it is absent,
      // NoClassDefFoundError is thrown.
      Class c = userPackageClass;
      if (c == null) {
        try {
          c = Class.forName( "jess.Userpackage");
        } catch( ClassNotFoundException e) {
          throw new NoClassDefFoundError( e.getMessage());
        }
        userPackageClass = c;
      }	// if
      // Only classes implementing jess.Userpackage are accepted.
      if (c.isAssignableFrom( clazz)) {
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
    return false;
  }	// check

}
