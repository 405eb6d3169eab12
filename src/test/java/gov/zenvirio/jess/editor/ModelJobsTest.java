/*
 * Checks the editor features fed by the parsed model: outline grouping and selection sync, and
 * warning markers with their codes, spans and messages. It also covers the quick fixes per code,
 * text and ruler hovers, folding, and the reparse after typing. Markers and annotations are read
 * only after waitForUI, called directly or through openEditor, has let the parse, build and typing
 * jobs finish. TEMPLATE gives a person template whose one slot is name, and the warnings and fixes
 * rely on it.
 */
package gov.zenvirio.jess.editor;

import gov.zenvirio.jess.editor.hover.JessAnnotationHover;
import gov.zenvirio.jess.editor.hover.JessTextHover;
import gov.zenvirio.jess.editor.model.ExpressionDescriptor;
import gov.zenvirio.jess.editor.outline.JessOutlinePage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IMarker;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.source.projection.ProjectionAnnotation;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IMarkerResolution;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;

/**
 * The jobs that rest on the parsed model: outline, markers, quick fixes, hovers, folding and reparsing.
 */
public class ModelJobsTest extends JessEditorTestCase
{
  private static final String TEMPLATE = "(deftemplate person (slot name))\n";

  public void testOutlineGroupsConstructsAndFollowsClicks() throws Exception
  {
    JessEditor editor = openEditor(TEMPLATE + "(defrule r (person) => )\n(deffunction f () 1)\n"
      + "(defglobal ?*x* = 1)\n(deffacts init (person (name a)))\n(defmodule M)\n");
    // Shows the Outline view, so the editor's outline page has a tree to read.
    getPage().showView(IPageLayout.ID_OUTLINE);
    waitForUI(0);
    JessOutlinePage page = (JessOutlinePage)editor.getAdapter(IContentOutlinePage.class);
    page.getTreeViewer().expandAll();
    List texts = new ArrayList();
    TreeItem[] groups = page.getTreeViewer().getTree().getItems();
    for (int i = 0; i < groups.length; i++)
    {
      texts.add(groups[i].getText());
      TreeItem[] items = groups[i].getItems();
      for (int j = 0; j < items.length; j++)
      {
        texts.add(items[j].getText());
        assertNotNull(items[j].getText(), items[j].getImage());
      }
    }
    // Groups come in the order Templates, Rules, Functions, Others. Templates and rules carry the
    // MAIN:: prefix and f does not, while the other constructs are labelled by their keyword.
    assertEquals("[Templates, MAIN::person, Rules, MAIN::r, Functions, f, Others, defglobal ?*x*, "
      + "deffacts MAIN::init, defmodule M]", texts.toString());

    // groups[1] is Rules; selecting its rule in the tree selects the rule's whole text in the
    // editor, starting right after TEMPLATE.
    Object rule = groups[1].getItems()[0].getData();
    page.getTreeViewer().setSelection(new StructuredSelection(rule));
    Point selection = editor.getViewer().getSelectedRange();
    assertEquals(TEMPLATE.length(), selection.x);
    assertEquals("(defrule r (person) => )".length(), selection.y);
  }

  /** Each warning of the parser and of the argument checkers becomes a marker on its token. */
  public void testWarningsBecomeMarkersOnTheirTokens() throws Exception
  {
    String text = TEMPLATE + "(defquery q (person))\n"
      + "(defrule r (persn) (person (nme ?x)) => (frob) (printout t ?*g*) (run-query* qq))\n";
    JessEditor editor = openEditor(text);
    // codes[i] pairs with tokens[i]: the marker with that code must span exactly that token's
    // text.
    int[] codes = { 1002, 1006, 1003, 1004, 1005 };
    String[] tokens = { "persn", "nme", "frob", "?*g*", "qq" };
    for (int i = 0; i < codes.length; i++)
    {
      IMarker marker = findMarker(editor, codes[i]);
      assertNotNull(tokens[i], marker);
      assertEquals(IMarker.SEVERITY_WARNING, marker.getAttribute(IMarker.SEVERITY, -1));
      int start = marker.getAttribute(IMarker.CHAR_START, -1);
      assertEquals(tokens[i], text.substring(start, marker.getAttribute(IMarker.CHAR_END, -1)));
    }
    // 1006 is the unknown-slot warning; its message names the slot, the template and the token.
    assertEquals("No such slot nme in template MAIN::person at token nme",
                 findMarker(editor, 1006).getAttribute(IMarker.MESSAGE, ""));
    assertEquals(codes.length, findMarkers(editor).length);
    waitForUI(0);
    String hover = new JessAnnotationHover().getHoverInfo(editor.getViewer(), 2);
    assertTrue(hover, hover.indexOf("Undefined template persn") != -1 && hover.indexOf("Undefined query 'qq'") != -1);
    assertNull(new JessAnnotationHover().getHoverInfo(editor.getViewer(), 3));
  }

  /** Every fix offered for a warning adds the missing definition, and the warning goes. */
  public void testQuickFixesDefineWhatIsMissing() throws Exception
  {
    // text, error code, then what each of its fixes adds
    String[][] cases = {
      { "(defrule r (persn) => )\n", "1002", "(deftemplate persn\n    \"Auto-generated\"\n    (declare (ordered TRUE)))",
        "(deftemplate persn\n    \"Auto-generated\"\n    (declare (ordered FALSE)))" },
      { "(defrule r => (frob))\n", "1003", "(deffunction frob()\n    \"Auto-generated\")\n\n(defrule" },
      { "(defrule r => (printout t ?*g*))\n", "1004", "(defglobal ?*g* = 0)\n\n(defrule" },
      { "(defrule r => (run-query* qq))\n", "1005", "(defquery qq\n" },
      { TEMPLATE + "(defrule r (person (nme ?x)) => )\n", "1006", "(slot name)\n    (slot nme))",
        "(slot name)\n    (multislot nme))" } };
    for (int i = 0; i < cases.length; i++)
    {
      // Each fix runs on a freshly opened text, since a fix changes what the next one would see.
      int code = Integer.parseInt(cases[i][1]);
      for (int j = 2; j < cases[i].length; j++)
      {
        IMarker marker = createMarkerOn(cases[i][0], code);
        IMarkerResolution[] fixes = IDE.getMarkerHelpRegistry().getResolutions(marker);
        // The number of fixes offered must match the number of expected texts, and fixes[j - 2] is
        // checked against cases[i][j].
        assertEquals(cases[i][0], cases[i].length - 2, fixes.length);
        fixes[j - 2].run(marker);
        // Gives the reparse time to drop the fixed warning before the checks below.
        waitForUI(1500);
        JessEditor editor = (JessEditor)getPage().getActiveEditor();
        String text = editor.getDocument().get();
        assertTrue(fixes[j - 2].getLabel() + ": " + text, text.indexOf(cases[i][j]) != -1);
        assertNull(fixes[j - 2].getLabel() + ": " + text, findMarker(editor, code));
      }
    }
  }

  private IMarker createMarkerOn(String text, int code) throws Exception
  {
    // Closing the editors and deleting x.clp lets openEditor create the file anew, since creating
    // a file that exists fails.
    getPage().closeAllEditors(false);
    if (m_project.getFile("x.clp").exists())
    {
      m_project.getFile("x.clp").delete(true, null);
    }
    IMarker marker = findMarker(openEditor(text), code);
    assertNotNull(text, marker);
    return marker;
  }

  public void testHoverShowsHelpAndTemplates() throws Exception
  {
    JessEditor editor = openEditor(TEMPLATE + "(defrule r (person) => (printout t 1))\n");
    JessTextHover hover = new JessTextHover(editor);
    // Offset 13 of the rule line is the 'e' of person, and the hover region starts one back at its
    // 'p', the start of the word.
    int person = TEMPLATE.length() + 13;
    IRegion region = hover.getHoverRegion(editor.getViewer(), person);
    assertEquals(person - 1, region.getOffset());
    // A template name hovers as its pretty-printed deftemplate, and a built-in function as its
    // call syntax.
    assertEquals("(deftemplate MAIN::person\n    (slot name))", hover.getHoverInfo(editor.getViewer(), region));
    int printout = editor.getDocument().get().indexOf("printout") + 2;
    region = hover.getHoverRegion(editor.getViewer(), printout);
    assertEquals("(printout <router> <expression>*)", hover.getHoverInfo(editor.getViewer(), region));
  }

  /** Multi-line constructs fold, start folded, and keep their state across edits. */
  public void testFoldsMultiLineConstructsAndKeepTheirState() throws Exception
  {
    // The defrule r and the defglobal both span more than one line, yet a single fold is expected,
    // collapsed from the start.
    JessEditor editor = openEditor("(defrule r\n  =>\n  (printout t 1))\n(defglobal ?*x* =\n 1)\n(defrule s => )\n");
    List folds = folds(editor);
    assertEquals(1, folds.size());
    ProjectionAnnotation fold = (ProjectionAnnotation)folds.get(0);
    assertTrue(fold.isCollapsed());
    // Expanded by hand, which is the state the edit below must keep.
    editor.getProjectionAnnotationModel().expand(fold);
    editor.getDocument().replace(editor.getDocument().getLength(), 0, "(defrule t => )\n");
    // Asks the model for its starts after the edit, so the folds are checked against the changed
    // text.
    editor.getModel().getRefreshedExpressionStarts();
    folds = folds(editor);
    assertEquals(1, folds.size());
    // The added one-line rule brings no fold, and the existing fold stays expanded instead of
    // returning to collapsed.
    assertFalse(((ProjectionAnnotation)folds.get(0)).isCollapsed());
  }

  private List folds(JessEditor editor)
  {
    List result = new ArrayList();
    for (Iterator it = editor.getProjectionAnnotationModel().getAnnotationIterator(); it.hasNext();)
    {
      result.add(it.next());
    }
    return result;
  }

  /** Typing, then a pause, brings outline and markers up to date. */
  public void testTypingThenPausingReparses() throws Exception
  {
    JessEditor editor = openEditor("(defrule r => )\n");
    editor.getDocument().replace(0, 0, "(frob)\n");
    type(editor, ' ');
    waitForUI(1500);
    // 1003 is the undefined-function warning for frob, which only the reparse sees.
    assertNotNull(findMarker(editor, 1003));
    ExpressionDescriptor[] starts = editor.getExpressionStarts();
    // starts[1] is the defrule, now second after the inserted (frob). It starts one past its
    // opening paren, which shows the starts were recomputed.
    assertEquals(editor.getDocument().get().indexOf("(defrule") + 1, starts[1].getStart());
  }
}
