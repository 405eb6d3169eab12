/*
 * Extends the class-name check so that the named class must implement Userfunction. Any other
 * position, a failed base check or a token that is not a symbol returns true at once.
 */
package gov.zenvirio.jess.editor.checkers;

import jess.ErrorSink;
import jess.Funcall;
import jess.JessToken;
import jess.Userfunction;

public class LoadFunctionArgumentChecker extends ClassNameArgumentChecker {

  public LoadFunctionArgumentChecker() {
    super(1);
  }

  public boolean check(Funcall f, JessToken tok, ErrorSink errorSink) {
    if ((f.size() != 1) || !super.check(f, tok, errorSink) || !tok.isLexeme())
      return true;
    try {
      Class clazz = errorSink.getEngine().findClass(tok.m_sval);
      if (Userfunction.class.isAssignableFrom(clazz))
        return true;
      else errorSink.warning("Jesp.parseFuncall",
                             "Class is not a Userfunction",
                             null, 1, tok);
    } catch (ClassNotFoundException cnfe) {
      // An unresolvable class is accepted here.
      return true;
    }
    return false;
  }

}
