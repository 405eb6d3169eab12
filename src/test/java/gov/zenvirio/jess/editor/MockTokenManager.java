/*
 * An ITokenManager that does nothing: tokens and colors come back null, no property change affects
 * presentation, and dispose and preference updates are no-ops.
 */
package gov.zenvirio.jess.editor;

import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;

class MockTokenManager implements ITokenManager {

	public IToken getToken(String prefKey) {
		return null;
	}

	public void dispose() {
		// Do nothing
	}

	public boolean affectsTextPresentation(PropertyChangeEvent property) {
		return false;
	}

	public void handlePreferenceStoreChanged(PropertyChangeEvent event) {
		// Do nothing
	}

	public Color getColor(RGB rgb) {
		return null;
	}

}
