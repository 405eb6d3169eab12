/*
 * Offers to declare the marked name as an ordered deftemplate, inserted above the expression that
 * uses it.
 */
package gov.zenvirio.jess.editor.quickfix;

class ImpliedDeftemplateResolver extends AbstractTemplateMarkerResolver{
    
    public ImpliedDeftemplateResolver() {
        super("Declare as ordered template", "(deftemplate {0}\n    \"Auto-generated\"\n    (declare (ordered TRUE)))\n\n");
    }
}
