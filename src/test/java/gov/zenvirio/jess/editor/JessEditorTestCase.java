package gov.zenvirio.jess.editor;

import java.io.ByteArrayInputStream;

import junit.framework.TestCase;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.widgets.Display;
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
    m_project = ResourcesPlugin.getWorkspace().getRoot().getProject("jess-test");
    if (!m_project.exists())
    {
      m_project.create(null);
    }
    m_project.open(null);
  }

  protected void tearDown() throws Exception
  {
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

  /** Runs the UI event loop until the jobs are done and at least the given time has passed. */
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
    while (System.currentTimeMillis() < end || !Job.getJobManager().isIdle());
    while (display.readAndDispatch())
    {
      // dispatch
    }
  }

  /** The problem markers of the file, after the model has been refreshed. */
  protected org.eclipse.core.resources.IMarker[] findMarkers(JessEditor editor) throws Exception
  {
    return editor.getFile().findMarkers(
      gov.zenvirio.jess.editor.model.JessModel.JESS_PROBLEM_MARKER, true, IResource.DEPTH_ZERO);
  }
}
