package gov.zenvirio.jess.editor;

import gov.zenvirio.jess.editor.model.ExpressionDescriptor;
import gov.zenvirio.jess.editor.model.JessModel;

import junit.framework.TestCase;

import org.eclipse.jface.text.Document;

/**
 * Checks JessModel against whole-document replacements.
 */
public class JessModelTest extends TestCase {

  public JessModelTest(String name) {
    super(name);
  }

  public void testGetExpressionStarts() {
    Document document = new Document();
    JessModel model = new JessModel(document);
    // The second defrule starts at 18 because "(defrule foo => )" is 17 characters, plus the
    // newline.
    document.set("(defrule foo => )\n(defrule bar => )\n");
    ExpressionDescriptor[] starts = model.getRefreshedExpressionStarts();
    assertEquals(2, starts.length);
    assertEquals("MAIN::foo", starts[0].getConstructName());
    assertEquals(0, starts[0].getStart());
    assertEquals("MAIN::bar", starts[1].getConstructName());
    assertEquals(18, starts[1].getStart());

    // The leading "(hello)\n" adds 8 characters, moving the starts to 8 and 26. It is not reported
    // because it is not a construct.
    document.set("(hello)\n(defrule foo => )\n(defrule bar => )\n");
    starts = model.getRefreshedExpressionStarts();
    assertEquals(2, starts.length);
    assertEquals("MAIN::foo", starts[0].getConstructName());
    assertEquals(8, starts[0].getStart());
    assertEquals("MAIN::bar", starts[1].getConstructName());
    assertEquals(26, starts[1].getStart());    

    // Refreshing unchanged text must return the same descriptor instances, not copies.
    ExpressionDescriptor saveme = starts[0];    
    starts = model.getRefreshedExpressionStarts();
    assertSame(saveme, starts[0]);
  }


  public void testFindDescriptor() {
    Document document = new Document();
    JessModel model = new JessModel(document);
    document.set("   (defrule foo => )\n");
    assertEquals("MAIN::foo", model.findDescriptor(5).getConstructName());
    // Offset 0 is in the leading whitespace, before any expression.
    assertNull(model.findDescriptor(0));
    document.set("   (defrule foo => )\n(deftemplate bar)\n");
    assertEquals("MAIN::foo", model.findDescriptor(5).getConstructName());
    assertEquals("MAIN::bar", model.findDescriptor(23).getConstructName());
    document.set("   (defrule foo => )\n(+ 2 2)(deftemplate bar)\n");
    assertEquals("MAIN::foo", model.findDescriptor(5).getConstructName());
    // Offset 32 falls inside the deftemplate, which starts at 28, after 21 characters of the first
    // line plus the 7 of "(+ 2 2)".
    assertEquals("MAIN::bar", model.findDescriptor(32).getConstructName());
    
  }

  public void testFindTokenBefore() {
    Document document = new Document();
    JessModel model = new JessModel(document);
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

}
