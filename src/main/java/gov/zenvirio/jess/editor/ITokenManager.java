/*
 * Contract for a shared source of color tokens and SWT colors, keyed by preference names or RGB
 * values, updated on preference changes and released by dispose.
 */
package gov.zenvirio.jess.editor;

import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;

public interface ITokenManager
{
  IToken getToken(String key);

  void dispose();

  boolean affectsTextPresentation(PropertyChangeEvent event);

  void handlePreferenceStoreChanged(PropertyChangeEvent event);

  Color getColor(RGB rgb);
}
