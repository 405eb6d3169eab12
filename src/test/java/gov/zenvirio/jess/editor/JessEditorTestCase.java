package gov.zenvirio.jess.editor;

import gov.zenvirio.jess.editor.model.JessModel;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import junit.framework.TestCase;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;

/**
 * Opens .clp files of a workspace project in the Jess editor, the way a user does.
 */
public abstract class JessEditorTestCase extends TestCase
{
  protected IProject m_project;

  protected void setUp() throws Exception
  {
    // A Java project, so that the editor finds the project's classpath.
    m_project = createJavaProject("jess-test");
  }

  /** A new Java project with a source folder src, the JRE and the given entries on its classpath. */
  protected static IProject createJavaProject(String name, IClasspathEntry... more) throws Exception
  {
    IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
    project.create(null);
    project.open(null);
    IProjectDescription description = project.getDescription();
    description.setNatureIds(new String[] { JavaCore.NATURE_ID });
    project.setDescription(description, null);
    IFolder src = project.getFolder("src");
    src.create(true, true, null);
    List<IClasspathEntry> entries = new ArrayList<IClasspathEntry>(Arrays.asList(
      JavaCore.newSourceEntry(src.getFullPath()),
      JavaCore.newContainerEntry(new Path("org.eclipse.jdt.launching.JRE_CONTAINER"))));
    entries.addAll(Arrays.asList(more));
    JavaCore.create(project).setRawClasspath(
      entries.toArray(new IClasspathEntry[0]), project.getFullPath().append("bin"), null);
    return project;
  }

  protected void tearDown() throws Exception
  {
    // A pending reparse of an editor would otherwise mark the next test's file of the same name.
    waitForUI(0);
    getPage().closeAllEditors(false);
    m_project.delete(true, true, null);
  }

  protected IWorkbenchPage getPage()
  {
    return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
  }

  protected IFile createFile(String name, String text) throws Exception
  {
    IFile file = m_project.getFile(name);
    file.create(new ByteArrayInputStream(text.getBytes("UTF-8")), true, null);
    return file;
  }

  /** Opens a new file holding the text in the editor registered for it. */
  protected JessEditor openEditor(String text) throws Exception
  {
    IFile file = createFile("x.clp", text);
    JessEditor editor = (JessEditor)IDE.openEditor(getPage(), file, true);
    waitForUI(0);
    return editor;
  }

  /**
   * Runs the UI event loop until at least the given time has passed and no job runs or waits, a
   * pending build or reparse included.
   */
  protected void waitForUI(long millis) throws Exception
  {
    Display display = Display.getCurrent();
    long end = System.currentTimeMillis() + millis;
    do
    {
      while (display.readAndDispatch())
      {
        // dispatch
      }
      Thread.sleep(20);
    }
    while (System.currentTimeMillis() < end || !Job.getJobManager().isIdle()
           || Job.getJobManager().find(ResourcesPlugin.FAMILY_AUTO_BUILD).length > 0
           || Job.getJobManager().find(TypingListener.TYPING_FAMILY).length > 0);
    while (display.readAndDispatch())
    {
      // dispatch
    }
  }

  /** The file's Jess problem markers. */
  protected IMarker[] findMarkers(JessEditor editor) throws Exception
  {
    return editor.getFile().findMarkers(JessModel.JESS_PROBLEM_MARKER, true, IResource.DEPTH_ZERO);
  }

  /** The file's Jess problem marker with the error code, or null. */
  protected IMarker findMarker(JessEditor editor, int code) throws Exception
  {
    IMarker[] markers = findMarkers(editor);
    for (int i = 0; i < markers.length; i++)
    {
      if (markers[i].getAttribute(JessEditorPlugin.ATTR_ERROR_CODE, 0) == code)
      {
        return markers[i];
      }
    }
    return null;
  }

  /** Sends a key press and release to the editor's text, as typing it does. */
  protected void type(JessEditor editor, char c)
  {
    StyledText widget = editor.getViewer().getTextWidget();
    Event event = new Event();
    event.character = c;
    event.keyCode = c;
    widget.notifyListeners(SWT.KeyDown, event);
    widget.notifyListeners(SWT.KeyUp, event);
  }
}
