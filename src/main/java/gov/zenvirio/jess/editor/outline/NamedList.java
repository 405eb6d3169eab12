/*
 * Acts as a java.util.List by passing every call to a private ArrayList and differs from it only
 * in toString, which returns the name given at construction. The outline's label provider uses
 * toString, so that name labels the group in the tree. Because equals and hashCode are not
 * overridden, two NamedLists compare by identity, unlike ArrayLists compared element by element:
 * two empty lists named "Rules" and "Functions" stay distinct.
 */
package gov.zenvirio.jess.editor.outline;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * Wraps an ArrayList so that we can use it as a named list
 * in an object outline.
 */
public class NamedList implements List {
    
    /**
     * Raw-typed store for every element; the iterators and sublists returned below are this
     * ArrayList's own, so changes made through them change this list.
     */
    private ArrayList m_list = new ArrayList();
    private String m_name;
    
    /**
     * @param name the name of the list that will be used in the outline tree
     */
    public NamedList(String name) {

        // Stored as given with no null check; a null name makes toString return null.
        m_name = name;
    }
    
    // here follows a bunch of methods that delegate to the
    // ArrayList I keep inside

    public void add(int index, Object element) {

        m_list.add(index, element);
    }

    public boolean add(Object o) {
        
        return m_list.add(o);
    }

    public boolean addAll(int index, Collection c) {
        
        return m_list.addAll(index, c);
    }

    public boolean addAll(Collection c) {

        return m_list.addAll(c);
    }

    public void clear() {

        m_list.clear();
    }

    public boolean contains(Object o) {
       
        return m_list.contains(o);
    }

    public boolean containsAll(Collection c) {

        return m_list.containsAll(c);
    }

    public void ensureCapacity(int minCapacity) {

        // ensureCapacity and trimToSize are ArrayList extras outside the List interface, reachable
        // only through a NamedList reference.
        m_list.ensureCapacity(minCapacity);
    }

    public Object get(int index) {
        
        return m_list.get(index);
    }

    public int indexOf(Object o) {

        return m_list.indexOf(o);
    }

    public boolean isEmpty() {

        return m_list.isEmpty();
    }

    public Iterator iterator() {

        // Adding or removing through this list while iterating makes the ArrayList iterator throw
        // ConcurrentModificationException.
        return m_list.iterator();
    }

    public int lastIndexOf(Object o) {

        return m_list.lastIndexOf(o);
    }

    public ListIterator listIterator() {

        return m_list.listIterator();
    }

    public ListIterator listIterator(int index) {

        return m_list.listIterator(index);
    }

    public Object remove(int index) {
        
        return m_list.remove(index);
    }

    public boolean remove(Object o) {

        return m_list.remove(o);
    }

    public boolean removeAll(Collection c) {

        return m_list.removeAll(c);
    }

    public boolean retainAll(Collection c) {

        return m_list.retainAll(c);
    }

    public Object set(int index, Object element) {

        return m_list.set(index, element);
    }

    public int size() {

        return m_list.size();
    }

    public List subList(int fromIndex, int toIndex) {

        // The result is a view backed by m_list, not a NamedList, so it carries no name.
        return m_list.subList(fromIndex, toIndex);
    }

    public Object[] toArray() {

        return m_list.toArray();
    }

    public Object[] toArray(Object[] a) {

        return m_list.toArray(a);
    }

    public void trimToSize() {

        m_list.trimToSize();
    }
    
    /**
     * @return the name of this list
     */
    public String toString() {
        // The outline shows this string instead of the element contents.
        return m_name;
    }
}
