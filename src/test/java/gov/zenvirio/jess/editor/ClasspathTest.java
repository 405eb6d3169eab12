/*
 * Checks that the editor's parse consults the Java project's classpath. A class built in the
 * project gives a defclass its slots, and a class added and built after the editor opened clears
 * its marker. A class in a project on a circular classpath is also found. Markers are picked out
 * by their error code.
 */
package gov.zenvirio.jess.editor;

import java.io.ByteArrayInputStream;
import java.util.Arrays;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;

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
    // The build runs before the editor opens, so pkg.Bean is on the classpath at the first parse.
    m_project.build(IncrementalProjectBuilder.FULL_BUILD, null);
    String text = "(defclass bean pkg.Bean)\n(defrule r (bean (name ?n) (nme ?x)) => )\n"
      + "(bind ?b (new pkg.Bean))\n(bind ?l (new pkg.Later))\n";
    JessEditor editor = openEditor(text);
    // Bean has only getName, so slot name passes and nme draws code 1006; pkg.Later does not exist
    // yet and draws code 2, making two markers in all.
    assertEquals(text.indexOf("nme"), findMarker(editor, 1006).getAttribute(IMarker.CHAR_START, -1));
    assertEquals(2, findMarkers(editor).length);
    assertEquals(text.indexOf("pkg.Later"), findMarker(editor, 2).getAttribute(IMarker.CHAR_START, -1));

    createFile("src/pkg/Later.java", "package pkg;\npublic class Later {\n}\n");
    m_project.build(IncrementalProjectBuilder.INCREMENTAL_BUILD, null);
    // Waits at least 1.5 s and until no job is pending, which gives the reparse time to run.
    waitForUI(1500);
    assertNull(findMarker(editor, 2));
  }

  public void testProjectsThatRequireEachOtherAreReadOnce() throws Exception
  {
    IJavaProject test = JavaCore.create(m_project);
    // Circular classpaths are set to a warning, so the cycle built below does not stop the build.
    test.setOption(JavaCore.CORE_CIRCULAR_CLASSPATH, JavaCore.WARNING);
    IProject other = createJavaProject("jess-other", JavaCore.newProjectEntry(m_project.getFullPath()));
    try
    {
      JavaCore.create(other).setOption(JavaCore.CORE_CIRCULAR_CLASSPATH, JavaCore.WARNING);
      other.getFolder("src/other").create(true, true, null);
      other.getFile("src/other/Thing.java").create(
        new ByteArrayInputStream("package other;\npublic class Thing {\n}\n".getBytes("UTF-8")), true, null);
      IClasspathEntry[] raw = test.getRawClasspath();
      IClasspathEntry[] cycle = Arrays.copyOf(raw, raw.length + 1);
      cycle[raw.length] = JavaCore.newProjectEntry(other.getFullPath());
      test.setRawClasspath(cycle, null);
      ResourcesPlugin.getWorkspace().build(IncrementalProjectBuilder.FULL_BUILD, null);
      String text = "(bind ?t (new other.Thing))\n(bind ?n (new other.Nothing))\n";
      JessEditor editor = openEditor(text);
      assertEquals(text.indexOf("other.Nothing"), findMarker(editor, 2).getAttribute(IMarker.CHAR_START, -1));
      // Exactly one marker: other.Thing is found across the cycle, and only other.Nothing is
      // reported.
      assertEquals(1, findMarkers(editor).length);
    }
    finally
    {
      // other lies outside m_project, which is all that tearDown deletes.
      other.delete(true, true, null);
    }
  }
}
