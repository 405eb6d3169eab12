/*
 * Change event whose source is the document that was reparsed.
 */
package gov.zenvirio.jess.editor.model;

import java.util.EventObject;

public class JessModelEvent extends EventObject {

	public JessModelEvent(Object source) {
		super(source);
	}
}
