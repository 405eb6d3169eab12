/*
 * Callback interface called whenever the model's descriptors are recomputed.
 */
package gov.zenvirio.jess.editor.model;

import java.util.EventListener;

public interface JessModelListener extends EventListener {
	void modelChanged(JessModelEvent event);
}
