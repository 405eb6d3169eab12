/*
 * Defines the context type for Jess templates by registering variable resolvers when it is
 * constructed: the standard global variables first, then one resolver per row of a fixed table of
 * simple variables. Each simple variable resolves to a constant default text.
 */
package gov.zenvirio.jess.editor.templates;

import org.eclipse.jface.text.templates.GlobalTemplateVariables.Cursor;
import org.eclipse.jface.text.templates.GlobalTemplateVariables.Date;
import org.eclipse.jface.text.templates.GlobalTemplateVariables.Dollar;
import org.eclipse.jface.text.templates.GlobalTemplateVariables.LineSelection;
import org.eclipse.jface.text.templates.GlobalTemplateVariables.Time;
import org.eclipse.jface.text.templates.GlobalTemplateVariables.User;
import org.eclipse.jface.text.templates.GlobalTemplateVariables.WordSelection;
import org.eclipse.jface.text.templates.GlobalTemplateVariables.Year;
import org.eclipse.jface.text.templates.TemplateContextType;

/**
 * This class contains the configuration values needed for use with the
 * Jess template completion feature.
 */
public class JessContextType extends TemplateContextType {

    /**
     * The context type id for Jess templates.
     */
    public final static String JESS_CONTEXT_TYPE = "gov.zenvirio.jess.editor.context.type";

    /**
     * Each row is {variable type, description, default text}; rows with an empty third entry
     * resolve to the empty string, so the user fills them in.
     */
    private static String simpleResolvers[][] = {
            {"name", "A construct name", "name"},
            {"comment", "A documentation comment", "comment"},
            {"arguments", "A list of arguments", ""},
            {"variable", "A variable name", "i"},
            {"predicate", "A predicate", ""},
            {"function", "A function call", ""}
    };

    /**
     * Creates a new JessContextType.
     */
    public JessContextType() {

        // add global resolvers
        addResolver(new Cursor());
        addResolver(new WordSelection());
        addResolver(new LineSelection());
        addResolver(new Dollar());
        addResolver(new Date());
        addResolver(new Year());
        addResolver(new Time());
        addResolver(new User());

        // add special resolvers
        for (int i = 0; i < simpleResolvers.length; i++) {
            String[] entry = simpleResolvers[i];
            // For example, the "variable" row makes ${variable} insert "i" by default, and
            // "arguments" inserts nothing.
            SimpleResolver resolver = new SimpleResolver(entry[0], entry[1]);
            resolver.setEvaluationString(entry[2]);
            // Any resolver added to the table is picked up here without further registration.
            addResolver(resolver);
        }
    }

}
