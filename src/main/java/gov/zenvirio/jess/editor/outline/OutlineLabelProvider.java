package gov.zenvirio.jess.editor.outline;

import gov.zenvirio.jess.editor.JessEditorPlugin;
import gov.zenvirio.jess.editor.model.ExpressionDescriptor;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class OutlineLabelProvider extends LabelProvider {

    /**
     * The image is looked up by construct type. Non-descriptors, such as the named lists, get no
     * image.
     */
    public Image getImage(Object element) {

        if (element instanceof ExpressionDescriptor) {
            ExpressionDescriptor desc = (ExpressionDescriptor) element;
            String type = desc.getConstructType();
            return JessEditorPlugin.getDefault().getImage(type);
        }
        return null;
    }
    
    /**
     * The text is the element's name; globals, facts and modules
     * are prefixed with their construct type.
     * 
     * @return the text for the item in the object outline tree.
     */
    public String getText(Object element) {
        if (element instanceof ExpressionDescriptor) {
            ExpressionDescriptor desc = (ExpressionDescriptor) element;
            String type = desc.getConstructType();
            // These three types share the Others list, where the prefix tells them apart. For
            // example, a global named x shows as "defglobal ?x".
            if ("defglobal".equals(type)) {
                return "defglobal ?" + desc.toString();
            } else if ("deffacts".equals(type)) {
                return "deffacts " + desc.toString();
            } else if ("defmodule".equals(type)) {
                return "defmodule " + desc.toString();
            }
        }
        // Named lists and descriptors of other types fall through to toString().
        return element.toString();
    }

}
