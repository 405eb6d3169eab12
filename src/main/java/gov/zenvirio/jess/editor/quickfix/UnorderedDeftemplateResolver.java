package gov.zenvirio.jess.editor.quickfix;

/**
 * Offers to declare the marked name as an unordered deftemplate, inserted above the expression
 * that uses it.
 */
class UnorderedDeftemplateResolver extends AbstractTemplateMarkerResolver {

    public UnorderedDeftemplateResolver() {
        super(
                "Declare as unordered template",
                "(deftemplate {0}\n    \"Auto-generated\"\n    (declare (ordered FALSE)))\n\n");
    }
}
