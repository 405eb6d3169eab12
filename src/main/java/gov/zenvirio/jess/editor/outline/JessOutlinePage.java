package gov.zenvirio.jess.editor.outline;

import gov.zenvirio.jess.editor.JessEditorPlugin;
import gov.zenvirio.jess.editor.model.ExpressionDescriptor;
import gov.zenvirio.jess.editor.model.JessModel;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.contentoutline.ContentOutlinePage;

public class JessOutlinePage extends ContentOutlinePage 
                             implements JessEditorCursorPositionListener {

    private JessModel m_model;
    
    public JessOutlinePage(JessModel model) {

        super();
        this.m_model = model;
    }
    
    
    /**
     * Creates the content outline page.
     * 
     * @param parent the parent SWT control for the content outline page
     */
    public void createControl(Composite parent) {

        // Must run first: it creates the tree viewer that getTreeViewer() returns below.
        super.createControl(parent);
        TreeViewer treeViewer = getTreeViewer();
        OutlineContentProvider provider =
            new OutlineContentProvider(m_model, treeViewer);
        // The content provider must be set before setInput, because the input is the provider's
        // own root list.
        treeViewer.setContentProvider(provider);
        treeViewer.setLabelProvider(new OutlineLabelProvider());
        treeViewer.setInput(provider.getInitialInput()); 

        // The plugin's shared mediator: this page sends outline selections to it and gets cursor
        // moves from it. dispose() undoes both registrations.
        OutlineSelectionMediator mediator =
            JessEditorPlugin.getDefault().getOutlineSelectionMediator();
        treeViewer.addSelectionChangedListener(mediator);
        mediator.addJessEditorCursorPositionListener(this);
        treeViewer.expandAll();
    }

    /**
     * Disposes of this outline page by unregistering it from the
     * outline selection mediator.
     */
    public void dispose() {

        OutlineSelectionMediator mediator =
            JessEditorPlugin.getDefault().getOutlineSelectionMediator();
        getTreeViewer().removeSelectionChangedListener(mediator);
        mediator.removeJessEditorCursorPositionListener(this);

    }

    public TreeViewer getTreeViewer() {
        return super.getTreeViewer();
    }

    /**
     * the user has moved the cursor to another point in the
     * editor. If there is a descriptor under the cursor, select it
     * in the outline view.
     */
    public void editorChanged(JessEditorCursorPositionEvent e) {

        ExpressionDescriptor desc = e.getExpressionAroundCursor();
        // Null means the cursor is in no expression, and the current outline selection is kept.
        if (desc != null) {
            StructuredSelection selection =
                new StructuredSelection(desc);
            // true also reveals the element, expanding and scrolling to it as needed.
            getTreeViewer().setSelection(selection, true);
        }
    }

}
