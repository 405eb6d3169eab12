/*
 * Chooses quick-fix resolutions for a Jess marker from its error-code attribute, creating new
 * resolver objects on each call. Codes 1002 to 1006 map to the template, deffunction, defglobal,
 * defquery and add-slot resolvers; every other code gives an empty array.
 */
package gov.zenvirio.jess.editor.quickfix;

import gov.zenvirio.jess.editor.JessEditorPlugin;

import java.util.ArrayList;

import org.eclipse.core.resources.IMarker;
import org.eclipse.ui.IMarkerResolution;
import org.eclipse.ui.IMarkerResolutionGenerator2;

public class JessMarkerResolutionGenerator implements
		IMarkerResolutionGenerator2 {

	public IMarkerResolution[] getResolutions(IMarker marker) {
		ArrayList list = new ArrayList();
		// A marker without an error code reads as 0, which falls to the default case and gives no
		// resolutions.
		int errorCode = marker.getAttribute(
				JessEditorPlugin.ATTR_ERROR_CODE, 0);
		switch (errorCode) {
		// Code 1002 offers both the ordered and the unordered deftemplate declaration.
		case 1002:
			// add two resolutions
			list.add(new ImpliedDeftemplateResolver());
			list.add(new UnorderedDeftemplateResolver());
			break;
		case 1003:
			list.add(new DefineFunctionResolver());
			break;
		case 1004:
			list.add(new DefineDefglobalResolver());
			break;
		case 1005:
			list.add(new DefineDefqueryResolver());
			break;
		// Code 1006 offers adding the missing slot as either a single slot or a multislot.
		case 1006:
			// add two resolutions
			list.add(new AddSlotResolver("slot"));
			list.add(new AddSlotResolver("multislot"));
			break;
		default:
			break;
		}
		return (IMarkerResolution[]) list
				.toArray(new IMarkerResolution[list.size()]);
	}

	/**
	 * Reports true for any non-zero error code, including codes outside 1002 to 1006 that produce
	 * an empty resolution list.
	 */
	public boolean hasResolutions(IMarker marker) {
		// if the marker has an error code, there might be resolutions.
		if (marker.getAttribute(JessEditorPlugin.ATTR_ERROR_CODE, 0) != 0) {
			return true;
		}
		return false;
	}
}
