package gov.zenvirio.jess.editor;

import org.eclipse.core.resources.IncrementalProjectBuilder;

/**
 * Class names are checked against the Java project's classpath, defclass templates take their
 * slots from the Java model, and classes built later are seen.
 */
public class ClasspathTest extends JessEditorTestCase
{
  public void testClassesOfTheProjectAreChecked() throws Exception
  {
    m_project.getFolder("src/pkg").create(true, true, null);
    createFile("src/pkg/Bean.java",
               "package pkg;\npublic class Bean {\n  public String getName() { return null; }\n}\n");
    m_project.build(IncrementalProjectBuilder.FULL_BUILD, null);
    String text = "(defclass bean pkg.Bean)\n(defrule r (bean (name ?n) (nme ?x)) => )\n"
      + "(bind ?b (new pkg.Bean))\n(bind ?l (new pkg.Later))\n";
    JessEditor editor = openEditor(text);
    assertEquals(text.indexOf("nme"), findMarker(editor, 1006).getAttribute("charStart", -1));
    assertEquals(2, findMarkers(editor).length);
    assertEquals(text.indexOf("pkg.Later"), findMarker(editor, 2).getAttribute("charStart", -1));

    createFile("src/pkg/Later.java", "package pkg;\npublic class Later {\n}\n");
    m_project.build(IncrementalProjectBuilder.INCREMENTAL_BUILD, null);
    waitForUI(1500);
    assertNull(findMarker(editor, 2));
  }
}
