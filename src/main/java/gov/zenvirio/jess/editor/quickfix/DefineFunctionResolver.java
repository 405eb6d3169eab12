/*
 * Offers "Create a deffunction", inserting an empty deffunction for the marked name with a
 * documentation string.
 */
package gov.zenvirio.jess.editor.quickfix;

public class DefineFunctionResolver extends
		AbstractTemplateMarkerResolver {
	public DefineFunctionResolver() {
		super("Create a deffunction", "(deffunction {0}()\n    \"Auto-generated\")\n\n");
	}
}
