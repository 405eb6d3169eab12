/*
 * A resolution whose run does nothing, labeled to tell the user that no corrections are available.
 */
package gov.zenvirio.jess.editor.quickfix;

import org.eclipse.core.resources.IMarker;
import org.eclipse.ui.IMarkerResolution;

class DoNothingResolution implements IMarkerResolution {

	public String getLabel() {
		return "No corrections available";
	}

	public void run(IMarker marker) {
		return;
	}
}
