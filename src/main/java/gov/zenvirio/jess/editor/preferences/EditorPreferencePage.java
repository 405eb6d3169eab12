/*
 * Builds the preference page where users set the Jess editor's syntax colors, its default text and
 * background colors, the current-line highlight, the indentation width, line-number display and
 * initial folding. Each field editor is bound to a key in the plugin's preference store, and the
 * page base class loads, shows and saves those values. Some keys are the plugin's own and others
 * are standard text-editor keys, so editors reading the same store pick up both kinds.
 */
package gov.zenvirio.jess.editor.preferences;

import gov.zenvirio.jess.editor.JessEditorPlugin;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.ColorFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IntegerFieldEditor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.texteditor.AbstractDecoratedTextEditorPreferenceConstants;
import org.eclipse.ui.texteditor.AbstractTextEditor;

/**
 * 
 * This class implements the User Interface for Editor Preferences
 * 
 */
public class EditorPreferencePage extends FieldEditorPreferencePage
        implements IWorkbenchPreferencePage {
    /**
     * Default EditorPreferencePage constructor
     *
     */
    public EditorPreferencePage() {
        // GRID layout places each field editor's label and control in aligned columns.
        super(FieldEditorPreferencePage.GRID);
        // The store must be set before the field editors are created, because each editor loads
        // its initial value from whatever store the page holds.
        setPreferenceStore(JessEditorPlugin.getDefault().getPreferenceStore());
        setDescription("Jess editor settings:");
    }

    @Override
    public void createFieldEditors() {
        // The '&' in each label marks the next letter as the keyboard mnemonic for that control.
        addField(new ColorFieldEditor(JessEditorPlugin.PREF_COMMENT_COLOR,
                "&Comments", getFieldEditorParent()));

        addField(new ColorFieldEditor(JessEditorPlugin.PREF_STRING_COLOR,
                "&Strings", getFieldEditorParent()));

        addField(new ColorFieldEditor(
                JessEditorPlugin.PREF_VARIABLE_COLOR, "&Variables",
                getFieldEditorParent()));

        addField(new ColorFieldEditor(
                JessEditorPlugin.PREF_KEYWORD_COLOR, "&Keywords",
                getFieldEditorParent()));

        addField(new ColorFieldEditor(JessEditorPlugin.PREF_SYMBOL_COLOR,
                "&Symbols", getFieldEditorParent()));

        addField(new ColorFieldEditor(
                JessEditorPlugin.PREF_CONSTANT_COLOR, "&Constants",
                getFieldEditorParent()));

        // These two keys are the standard text-editor foreground and background keys rather than
        // plugin-defined ones, so the base text editor applies them directly.
        addField(new ColorFieldEditor(
                AbstractTextEditor.PREFERENCE_COLOR_FOREGROUND, "&Default",
                getFieldEditorParent()));

        addField(new ColorFieldEditor(
                AbstractTextEditor.PREFERENCE_COLOR_BACKGROUND, "&Background",
                getFieldEditorParent()));

        // Uses the decorated text editor's own current-line color key, so the highlight follows
        // this setting.
        addField(new ColorFieldEditor(
                AbstractDecoratedTextEditorPreferenceConstants.EDITOR_CURRENT_LINE_COLOR,
                "&Current Line Hilight", getFieldEditorParent()));

        // The integer field editor rejects text that does not parse as an integer before it stores
        // anything.
        addField(new IntegerFieldEditor(JessEditorPlugin.PREF_INDENTATION,
                "&Indentation width", getFieldEditorParent()));

        addField(new BooleanFieldEditor(AbstractDecoratedTextEditorPreferenceConstants.EDITOR_LINE_NUMBER_RULER,
                "Show &Line Numbers", getFieldEditorParent()));

        // The value is stored under the plugin's start-folded key; what it affects depends on the
        // code that reads that key.
        addField(
                new BooleanFieldEditor(JessEditorPlugin.PREF_START_FOLDED,
                        "Constructs Folded in New Editors",
                        getFieldEditorParent()));
    }

    /**
     * Left empty because the constructor already did all the setup this page needs.
     */
    public void init(IWorkbench workbench) {
    }

}
