/*
 * Runs JessPairMatcher over a table of texts and probe offsets, with one test case per entry, each
 * matching '(' with ')' in a fresh Document. suite builds one JessPairMatcherTest for each example
 * index, and testMatch compares the returned region with that entry.
 */
package gov.zenvirio.jess.editor;

import junit.framework.TestCase;
import junit.framework.TestSuite;

import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IRegion;

public class JessPairMatcherTest extends TestCase {

  private JessPairMatcher m_matcher;
  private int m_index;

  /**
   * probe is the caret offset passed to match; an expected offset of -1 means no match is
   * expected, and length is then ignored.
   */
  static class Example {
    String text;
    int offset;
    int length;
    int probe;
    Example(String text, int probe, int offset, int length) {
      this.text = text;
      this.probe = probe;
      this.offset = offset;
      this.length = length;
    }
  }

  /**
   * A probe of 1 tests a just-typed '(' and a probe just after ')' tests a closing one; "( )"
   * probed at 2 sees a space and finds nothing.
   */
  private static Example[] s_examples = new Example[] {
    new Example("", 0, -1, -1),
    new Example("abc", 2, -1, -1),
    new Example("()", 2, 0, 2),
    new Example("()", 1, 0, 2),
    new Example("( )", 1, 0, 3),
    new Example("( )", 2, -1, -1),
    new Example("( ) abc", 3, 0, 3),
    new Example("(abc) def", 1, 0, 5),
    new Example("(xyz) (abc) def", 7, 6, 5),
    new Example("(xyz) (abc) def", 11, 6, 5),
    new Example("(this (is) tricky)", 1, 0, 18),
    new Example("(this (is) tricky)", 18, 0, 18)
  };


  /**
   * Built by hand because each case needs an index as well as the name of the method to run.
   */
  public static TestSuite suite() {
    TestSuite suite = new TestSuite();
    for (int i = 0; i < s_examples.length; i++) {
      suite.addTest(new JessPairMatcherTest("testMatch", i));
    }
    return suite;
  }
  
  public JessPairMatcherTest(String name, int index) {
    super(name);
    m_index = index;
  }

  protected void setUp() throws Exception {
    super.setUp();
    m_matcher = new JessPairMatcher('(', ')');
  }

  protected void tearDown() throws Exception {
    super.tearDown();
    m_matcher = null;
  }

  public void testMatch() {
    Example example = s_examples[m_index];
    Document document = new Document();
    document.set(example.text);
    IRegion range = m_matcher.match(document, example.probe);
    if (example.offset == -1) {
      // The index serves as the message so that a failure names its entry.
      assertNull(String.valueOf(m_index), range);
    } else {
      assertEquals(String.valueOf(m_index), example.offset, range.getOffset());
      assertEquals(String.valueOf(m_index), example.length, range.getLength());
    }
  }
}
