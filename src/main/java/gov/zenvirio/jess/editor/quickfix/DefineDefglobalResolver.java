/*
 * Offers "Create a defglobal", inserting a defglobal for the marked name, initialized to 0.
 */
package gov.zenvirio.jess.editor.quickfix;

public class DefineDefglobalResolver extends
		AbstractTemplateMarkerResolver {
	public DefineDefglobalResolver() {
		super("Create a defglobal", "(defglobal {0} = 0)\n\n");
	}
}
