package gov.zenvirio.jess.editor;

import gov.zenvirio.jess.editor.model.ExpressionDescriptor;
import gov.zenvirio.jess.editor.model.JessModel;

import org.eclipse.core.resources.IMarker;
import org.eclipse.jface.text.IDocument;

/**
 * Checks the model of a Jess editor against whole-document replacements.
 */
public class JessModelTest extends JessEditorTestCase {

  public void testGetExpressionStarts() throws Exception {
    JessEditor editor = openEditor("");
    IDocument document = editor.getDocument();
    JessModel model = editor.getModel();
    // A start is one past its "(". The second defrule starts at 19 because "(defrule foo => )" is
    // 17 characters, plus the newline. The end of input gets a descriptor of its own, the last one.
    document.set("(defrule foo => )\n(defrule bar => )\n");
    ExpressionDescriptor[] starts = model.getRefreshedExpressionStarts();
    assertEquals(3, starts.length);
    assertEquals("MAIN::foo", starts[0].getConstructName());
    assertEquals(1, starts[0].getStart());
    assertEquals("MAIN::bar", starts[1].getConstructName());
    assertEquals(19, starts[1].getStart());

    // The leading "(hello)\n" adds 8 characters, moving the starts to 9 and 27. It is reported
    // without a construct, because it is a function call.
    document.set("(hello)\n(defrule foo => )\n(defrule bar => )\n");
    starts = model.getRefreshedExpressionStarts();
    assertEquals(4, starts.length);
    assertNull(starts[0].getConstructName());
    assertEquals("MAIN::foo", starts[1].getConstructName());
    assertEquals(9, starts[1].getStart());
    assertEquals("MAIN::bar", starts[2].getConstructName());
    assertEquals(27, starts[2].getStart());    

    // Refreshing unchanged text must return the same descriptor instances, not copies.
    ExpressionDescriptor saveme = starts[0];    
    starts = model.getRefreshedExpressionStarts();
    assertSame(saveme, starts[0]);
  }


  public void testFindDescriptor() throws Exception {
    JessEditor editor = openEditor("");
    IDocument document = editor.getDocument();
    JessModel model = editor.getModel();
    document.set("   (defrule foo => )\n");
    assertEquals("MAIN::foo", model.findDescriptor(5).getConstructName());
    // Offset 0 is in the leading whitespace, before any expression.
    assertNull(model.findDescriptor(0));
    document.set("   (defrule foo => )\n(deftemplate bar)\n");
    assertEquals("MAIN::foo", model.findDescriptor(5).getConstructName());
    assertEquals("MAIN::bar", model.findDescriptor(23).getConstructName());
    document.set("   (defrule foo => )\n(+ 2 2)(deftemplate bar)\n");
    assertEquals("MAIN::foo", model.findDescriptor(5).getConstructName());
    // Offset 32 falls inside the deftemplate, whose "(" is at 28, after 21 characters of the first
    // line plus the 7 of "(+ 2 2)".
    assertEquals("MAIN::bar", model.findDescriptor(32).getConstructName());
    
  }

  public void testFindTokenBefore() throws Exception {
    JessEditor editor = openEditor("");
    IDocument document = editor.getDocument();
    JessModel model = editor.getModel();
    // Offsets 3 and 6 lie just after "a" and "1". Offset 13 lies inside the string, which still
    // yields its whole contents. Offsets 4 and 18 are in whitespace and yield null.
    document.set("  a  1  \"abcde\"   ");

    assertNull(model.findTokenBeingCompleted(0));
    assertEquals("a", model.findTokenBeingCompleted(3).m_sval);
    assertNull(model.findTokenBeingCompleted(4));
    assertEquals(1, (int)model.findTokenBeingCompleted(6).m_nval);
    assertEquals("abcde", model.findTokenBeingCompleted(13).m_sval);
    assertEquals(null, model.findTokenBeingCompleted(18));    
  }

  /** A broken construct is marked where it breaks, and the constructs after it are still read. */
  public void testParseErrorKeepsLaterConstructs() throws Exception {
    JessEditor editor = openEditor("(defrule a => )\n(deftemplate 1)\n(defrule b => )\n");
    ExpressionDescriptor[] starts = editor.getModel().getRefreshedExpressionStarts();
    assertEquals(4, starts.length);
    assertEquals(29, starts[1].getErrorToken().m_start);
    assertEquals("MAIN::b", starts[2].getConstructName());
    IMarker[] markers = findMarkers(editor);
    assertEquals(1, markers.length);
    assertEquals(IMarker.SEVERITY_ERROR, markers[0].getAttribute(IMarker.SEVERITY, -1));
    assertEquals(29, markers[0].getAttribute(IMarker.CHAR_START, -1));
  }

  /** An unclosed construct ends at the end of input and keeps its name. */
  public void testUnclosedConstructKeepsItsName() throws Exception {
    JessEditor editor = openEditor("(defrule half (foo");
    ExpressionDescriptor[] starts = editor.getModel().getRefreshedExpressionStarts();
    assertEquals("MAIN::half", starts[0].getConstructName());
    assertEquals(0, starts[0].getErrorToken().m_ttype);
    assertEquals(18, starts[0].getEnd());
  }
  /** The argument checkers warn about classes and queries that can't serve, and accept the rest. */
  public void testArgumentCheckersWarnAboutClassesAndQueries() throws Exception {
    String text = "(import java.util.*)\n(defrule r => )\n"
      + "(bind ?a (new ArrayList))\n(bind ?b (call Math abs -1))\n(bind ?c (new java.util.ArrayList$Itr))\n"
      + "(load-function java.lang.String)\n(run-query* r)\n(bind ?d (new 42))\n";
    JessEditor editor = openEditor(text);
    String[] tokens = { "java.util.ArrayList$Itr", "java.lang.String", "r)", "42" };
    String[] messages = { "Class is not public", "Class is not a Userfunction", "'r' is a rule, not a query",
                          "Invalid argument" };
    // Running load-function then fails as well, an error on the whole expression.
    IMarker[] markers = findMarkers(editor);
    assertEquals(tokens.length + 1, markers.length);
    assertEquals(IMarker.SEVERITY_ERROR, findMarker(editor, 0).getAttribute(IMarker.SEVERITY, -1));
    for (int i = 0; i < tokens.length; i++) {
      int start = text.lastIndexOf(tokens[i]);
      boolean found = false;
      for (int j = 0; j < markers.length; j++) {
        found |= markers[j].getAttribute(IMarker.CHAR_START, -1) == start
          && messages[i].equals(markers[j].getAttribute(IMarker.MESSAGE, ""));
      }
      assertTrue(messages[i], found);
    }
  }

  /** Modules qualify the names that follow them; a required feature must have been provided. */
  public void testModulesQualifyNamesAndFeaturesGuardRequire() throws Exception {
    JessEditor editor = openEditor("(defmodule M)\n(deftemplate t)\n(defrule r (t) => )\n"
      + "(set-current-module MAIN)\n(defrule s (t) => )\n(provide f)\n(require f)\n(require* g)\n(require g)\n");
    ExpressionDescriptor[] starts = editor.getModel().getRefreshedExpressionStarts();
    assertEquals("M", starts[0].getConstructName());
    assertEquals("M::t", starts[1].getConstructName());
    assertEquals("M::r", starts[2].getConstructName());
    assertEquals("MAIN::s", starts[4].getConstructName());
    IMarker[] markers = findMarkers(editor);
    assertEquals(2, markers.length);
    assertNotNull(findMarker(editor, 1002));
    assertEquals("Feature not provided g", findMarker(editor, 0).getAttribute(IMarker.MESSAGE, ""));
  }
  /** A batch file's constructs become known; backward chaining needs a defined template. */
  public void testBatchDefinesAndBackwardChainingChecks() throws Exception {
    String lib = createFile("lib.clp", "(deftemplate fromlib (slot a))\n").getLocation().toString();
    JessEditor editor = openEditor("(batch \"" + lib + "\")\n(defrule r (fromlib (a 1)) => )\n"
      + "(do-backward-chaining fromlib)\n(do-backward-chaining nope)\n");
    IMarker[] markers = findMarkers(editor);
    assertEquals(1, markers.length);
    assertEquals("No such template nope", markers[0].getAttribute(IMarker.MESSAGE, ""));
  }
}
