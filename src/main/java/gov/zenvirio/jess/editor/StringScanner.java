package gov.zenvirio.jess.editor;

import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.RuleBasedScanner;

/**
 * Scans a Jess String
 */
public class StringScanner extends RuleBasedScanner {

	/**
	 * Creates a String scanner that will work with tokens from the supplied token
	 * manager.
	 */
	public StringScanner(ITokenManager tokenManager) {
		//  Use the token that the manager has for the string color
		//  preference
		IToken stringToken = tokenManager.getToken(JessEditorPlugin.PREF_STRING_COLOR);

		// Set the default token returned from the scanner to be the String
		setDefaultReturnToken(stringToken);
	}
}
