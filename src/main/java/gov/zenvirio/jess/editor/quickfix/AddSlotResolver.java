/*
 * Fixes a Jess "No such slot" error by adding the missing slot to the named deftemplate's
 * definition. The marker message is parsed for the slot and template names, the model's expression
 * descriptors are searched for a deftemplate with that name, and a slot line of the configured
 * kind is inserted just before the descriptor's end offset.
 */
package gov.zenvirio.jess.editor.quickfix;

import gov.zenvirio.jess.editor.JessEditor;
import gov.zenvirio.jess.editor.JessEditorPlugin;
import gov.zenvirio.jess.editor.model.ExpressionDescriptor;
import gov.zenvirio.jess.editor.model.JessModel;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jess.Deftemplate;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.ui.IEditorPart;

class AddSlotResolver extends AbstractMarkerResolver {

	/**
	 * The groups capture the slot name, template name and token. The first two groups are greedy,
	 * so "No such slot age in template person at token x" gives age and person.
	 */
	private static Pattern s_pattern = Pattern.compile("No such slot (.*) in template (.*) at token (.*)");

	/**
	 * The slot keyword written into the inserted line; the generator passes "slot" or "multislot".
	 */
	private String m_slotType;

	public AddSlotResolver(String slotType) {
		m_slotType = slotType;
	}
	
	/**
	 * Needs the whole message to match the pattern, not just part of it.
	 */
	public static boolean matches(String message){
		return s_pattern.matcher(message).matches();
	}
	
	public String getLabel() {
		return "Add " + m_slotType + " to deftemplate definition";
	}

	public void run(IMarker marker) {
		try {
			IEditorPart editorPart = getEditorPartFromMarker(marker);
			if (editorPart instanceof JessEditor) {
				JessEditor editor = (JessEditor) editorPart;
				IDocument document = editor.getDocument();
				JessModel model = editor.getModel();
				// A missing message defaults to the empty string, which fails the match, so
				// nothing is changed.
				String message = marker.getAttribute(IMarker.MESSAGE, "");
				Matcher m = s_pattern.matcher(message);
				if (m.matches()) {
					String slotName = m.group(1);
					String template = m.group(2);
					ExpressionDescriptor[] descriptors = model
							.getRefreshedExpressionStarts();
					for (int i = 0; i < descriptors.length; i++) {
						// Only the first deftemplate whose name equals the captured template is
						// changed.
						if ((descriptors[i].getConstruct() instanceof Deftemplate)
								&& (descriptors[i].getConstruct().getName()
										.equals(template))) {
							// For slot type "slot" and slot name age, this builds a newline, four
							// spaces and "(slot age)".
							StringBuffer text = new StringBuffer("\n    (");
							text.append(m_slotType);
							text.append(" ");
							text.append(slotName);
							text.append(")");
							// Inserts one character before the descriptor's end offset; for
							// example, an end of 40 inserts at 39.
							document.replace(descriptors[i].getEnd() - 1, 0,
									text.toString());
							editor.resetTimer();
							return;						
						}
					}
				}
			}
		} catch (CoreException e) {
			JessEditorPlugin.log(e);
		} catch (BadLocationException e) {
			JessEditorPlugin.log(e);
		}
	}
}
