/*
 * Checks the offsets and lengths DefaultScanner reports for a short input, using a mock token
 * manager disposed in finally.
 */
package gov.zenvirio.jess.editor;

import junit.framework.TestCase;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;

public class DefaultScannerTest extends TestCase
{

  public DefaultScannerTest(String name)
  {
    super(name);
  }

  public void testSetRange()
  {
    IPreferenceStore store = new PreferenceStore();
    JessEditorPlugin.initializePreferences(store);

    ITokenManager manager = new MockTokenManager();

    try
    {
      DefaultScanner scanner = new DefaultScanner(manager);
      scanner.setRange(0, "(+");

      // For "(+" each token covers one character, and the final end token sits at offset 2 with
      // length 0.
      scanner.nextToken();
      assertEquals(0, scanner.getTokenOffset());
      assertEquals(1, scanner.getTokenLength());

      scanner.nextToken();
      assertEquals(1, scanner.getTokenOffset());
      assertEquals(1, scanner.getTokenLength());

      scanner.nextToken();
      assertEquals(2, scanner.getTokenOffset());
      assertEquals(0, scanner.getTokenLength());
    }
    finally
    {
      manager.dispose();
    }
  }
}
