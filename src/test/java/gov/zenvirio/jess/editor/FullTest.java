/*
 * Gathers the plugin's test classes into one JUnit suite so they run together.
 */
package gov.zenvirio.jess.editor;

import gov.zenvirio.jess.editor.contentassist.JessCompletionComputerTest;
import gov.zenvirio.jess.editor.formatting.JessFormattingStrategyTest;
import junit.framework.TestSuite;

/**
 * Runs all the tests in this plugin.
 * 
 */

public class FullTest 
{
	public static TestSuite suite()
	{
		TestSuite result = new TestSuite();

		result.addTestSuite(DefaultScannerTest.class);
		result.addTestSuite(JessFormattingStrategyTest.class);
		result.addTestSuite(JessCompletionComputerTest.class);
		// This class contributes through its own suite method rather than by reflection over its
		// test methods like the others.
		result.addTest(JessPairMatcherTest.suite());
		result.addTestSuite(JessEditorTest.class);
		result.addTestSuite(JessModelTest.class);
		result.addTestSuite(ModelJobsTest.class);
		result.addTestSuite(EditingJobsTest.class);
		result.addTestSuite(ClasspathTest.class);

		return result;
	}
}
