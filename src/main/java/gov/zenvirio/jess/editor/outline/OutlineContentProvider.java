package gov.zenvirio.jess.editor.outline;

import gov.zenvirio.jess.editor.model.ExpressionDescriptor;
import gov.zenvirio.jess.editor.model.JessModel;
import gov.zenvirio.jess.editor.model.JessModelEvent;
import gov.zenvirio.jess.editor.model.JessModelListener;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;

/**
 * An ITreeContentProvider that reads the model for this document.
 */
public class OutlineContentProvider implements ITreeContentProvider,
                                                  JessModelListener {

    /**
     * Root of the tree. It holds the four named lists in this order: Templates, Rules, Functions,
     * Others.
     */
    private List m_content = new ArrayList();
    private List m_rules = new NamedList("Rules");
    private List m_functions = new NamedList("Functions");
    private List m_templates = new NamedList("Templates");
    private List m_others = new NamedList("Others");
    /**
     * Holds the list objects created above. Later reassigning m_content does not change this
     * array.
     */
    private List [] m_lists = {m_content, m_rules, m_functions,
                                          m_templates, m_others};
    private TreeViewer m_treeViewer;
    private JessModel m_model;
    
    OutlineContentProvider(JessModel model,
                           TreeViewer treeViewer) {
        
        super();
        this.m_model = model;
        this.m_treeViewer = treeViewer;
        // Filled before the listener is registered, so the first tree shows the current model.
        setContentFromDocument();
        m_model.addJessModelListener(this);
    }
    
    public void modelChanged(JessModelEvent evt) {

        // Lists are cleared and refilled in place, so the viewer's input object stays the same
        // across refreshes.
        setContentFromDocument();
        m_treeViewer.refresh();
    }

    public Object getInitialInput() {
        return m_content;
    }    
    
    /**
     * @param parentElement
     * @return the elements underneath the parent.
     */
    public Object[] getChildren(Object parentElement) {

        // Any List expands, both the root and the named lists. Descriptors are always leaves.
        if (parentElement instanceof List) {
            return ((List) parentElement).toArray();
        } else {
            return new Object[0];
        }
    }

    /**
     * @param element - an Object.
     * @return the parent of the specified element.
     */
    public Object getParent(Object element) {

        // The root is searched first, so a named list's parent is the root. A descriptor's parent
        // is its category list. The root, or an unknown element, gets null. An element found in
        // several lists returns the first match.
        for (int i = 0; i < m_lists.length; i++) {
            if (m_lists[i].contains(element)) {
                return m_lists[i];
            }
        }
        return null;
    }

    /**
     * @param element the parent element in the tree
     * @return whether the element has any children
     */
    public boolean hasChildren(Object element) {

        // Empty categories show no expand control.
        if ((element instanceof List) &&
            (((List) element).size() > 0)) {
            return true;
        }  else {
            return false;
        }    
    }

    /**
     * @param inputElement - List to get the elements from.
     * @return - An array containing the items to display in
     * the tree viewer.
     */
    public Object[] getElements(Object inputElement) {

        // The top-level elements are simply the input list's children.
        return getChildren(inputElement);
    }


    /**
     * Clean up resources
     */
    public void dispose() {

        // Any failure while unregistering is ignored, so dispose never throws.
        try {
            m_model.removeJessModelListener(this);
        } catch (Throwable t) {
            
        }
    }

    /**
     * @param viewer - Viewer that displays the content.
     * @param oldInput - Input that was being used before.
     * @param newInput - Input that will be in use.
     */
    public void inputChanged(Viewer viewer,
                             Object oldInput,
                             Object newInput) {

        // The new input must be a List, or the cast throws ClassCastException.
        m_content = (List) newInput;
    }

    private void setContentFromDocument() {
    
        // All lists are rebuilt from scratch each time. The categories are re-added in a fixed
        // order, so their outline order never changes.
        m_content.clear();
        m_rules.clear();
        m_functions.clear();
        m_templates.clear();
        m_others.clear();
        m_content.add(m_templates);
        m_content.add(m_rules);
        m_content.add(m_functions);
        m_content.add(m_others);
        
        ExpressionDescriptor [] descs =
            m_model.getExpressionStartsAsArray();
       
        for (int i = 0; i < descs.length; i++) {
            ExpressionDescriptor desc = descs[i];
            // Descriptors with a null construct type are left out of the outline entirely.
            if (desc.getConstructType() != null) {
                if (desc.getConstructType().equals("defrule")) {
                    m_rules.add(desc);
                } else if (desc.getConstructType().equals("deftemplate")) {
                    m_templates.add(desc);
                } else if (desc.getConstructType().equals("deffunction")) {
                    m_functions.add(desc);
                } else {
                    // Every other construct type (defglobal, deffacts, defmodule and so on) goes
                    // here. The label provider prefixes three of these.
                    m_others.add(desc);
                }
            }
        }
    }

}
