package gov.zenvirio.jess.editor;

import junit.framework.TestResult;

import org.eclipse.ui.IStartup;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

/**
 * Runs FullTest's suite in the UI thread once the workbench is up, prints "N passed, N failed" on
 * a line of its own and closes the workbench.
 */
public class WorkbenchTestRunner implements IStartup
{
  public void earlyStartup()
  {
    final IWorkbench workbench = PlatformUI.getWorkbench();
    workbench.getDisplay().asyncExec(new Runnable()
    {
      public void run()
      {
        int passed = 0;
        int failed = 1;
        try
        {
          TestResult result = new junit.textui.TestRunner(System.out).doRun(FullTest.suite());
          failed = result.failureCount() + result.errorCount();
          passed = result.runCount() - failed;
        }
        finally
        {
          System.out.println();
          System.out.println(passed + " passed, " + failed + " failed");
          System.out.flush();
          workbench.close();
        }
      }
    });
  }
}
