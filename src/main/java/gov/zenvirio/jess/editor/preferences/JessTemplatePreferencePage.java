/*
 * Reuses the platform's template preference page for Jess templates by giving it the plugin's
 * preference store, template store and context type registry. All three come from the plugin
 * singleton, so templates edited here are the ones the Jess editor uses.
 */
package gov.zenvirio.jess.editor.preferences;

import gov.zenvirio.jess.editor.JessEditorPlugin;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.texteditor.templates.TemplatePreferencePage;

/**
 * 
 * This class controls all aspects of the Template Preferences UI
 * 
 */
public class JessTemplatePreferencePage extends TemplatePreferencePage
        implements IWorkbenchPreferencePage {
    /**
     * Default JessTemplatePreferencePage constructor
     *
     */
    public JessTemplatePreferencePage() {
        // The preference store, template store and registry must all be set before the page is
        // shown, because the inherited page reads them when it builds its controls.
        IPreferenceStore store = JessEditorPlugin.getDefault()
                .getPreferenceStore();
        setPreferenceStore(store);

        setTemplateStore(JessEditorPlugin.getDefault().getTemplateStore());

        setContextTypeRegistry(
                JessEditorPlugin.getDefault().getContextTypeRegistry());
    }
}
