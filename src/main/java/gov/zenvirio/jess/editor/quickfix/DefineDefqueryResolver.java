/*
 * Offers "Create a defquery", inserting a defquery for the marked name with an empty variables
 * declaration.
 */
package gov.zenvirio.jess.editor.quickfix;

public class DefineDefqueryResolver extends
		AbstractTemplateMarkerResolver {
	public DefineDefqueryResolver() {
		super("Create a defquery",
				"(defquery {0}\n    \"Auto-generated\"\n    (declare (variables)))\n\n");
	}
}
