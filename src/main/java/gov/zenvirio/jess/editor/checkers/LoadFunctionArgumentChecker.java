package gov.zenvirio.jess.editor.checkers;

import jess.ErrorSink;
import jess.Funcall;
import jess.JessToken;

public class LoadFunctionArgumentChecker extends ClassNameArgumentChecker {

  public LoadFunctionArgumentChecker() {
    super(1);
  }

  static Class userFunctionClass;

  public boolean check(Funcall f, JessToken tok, ErrorSink errorSink) {
    // The subclass check runs only for a symbol the base class accepted. Everything else passes
    // here.
    if ((f.size() != 1) || !super.check(f, tok, errorSink) || !tok.isLexeme())
      return true;
    try {
      Class clazz = errorSink.getEngine().findClass(tok.m_sval);
      // jess.Userfunction is resolved once and cached in a static field. If it is absent,
      // NoClassDefFoundError is thrown.
      Class c = userFunctionClass;
      if (c == null) {
        try {
          c = Class.forName("jess.Userfunction");
        } catch (ClassNotFoundException e) {
          throw new NoClassDefFoundError(e.getMessage());
        }
        userFunctionClass = c;
      }
      // The class must implement jess.Userfunction. Otherwise a warning is issued and false
      // returned.
      if (c.isAssignableFrom(clazz))
        return true;
      else errorSink.warning("Jesp.parseFuncall",
                             "Class is not a Userfunction",
                             null, 1, tok);
    } catch (ClassNotFoundException cnfe) {
      return true;
    }
    return false;
  }

}
