/*
 * Resolves a template variable to a fixed string, as its library parent does, but always reports
 * the variable as ambiguous, whatever the context.
 */
package gov.zenvirio.jess.editor.templates;

import org.eclipse.jface.text.templates.SimpleTemplateVariableResolver;
import org.eclipse.jface.text.templates.TemplateContext;

public class SimpleResolver extends SimpleTemplateVariableResolver {

    public SimpleResolver(String type, String description) {
        super(type, description);
    }

    // never treat the variable as unambiguous
    protected boolean isUnambiguous(TemplateContext context) {
        return false;
    }

}
