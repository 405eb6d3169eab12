/*
 * Answers Jess's questions about a class's slots from the workspace's Java model rather than from
 * loaded classes. Each public query builds a search requestor that turns matching type
 * declarations into Property objects in a shared list. findClassAndCollectResults then runs a
 * workspace-wide, case-sensitive search for declarations of the named type, and copies that list
 * into an array. Public non-static fields keep their own names. Getter methods accepted by
 * isAGetter are renamed by makePropertyName. getSlotType maps each JDT type signature to a Jess
 * slot type name.
 */
package gov.zenvirio.jess.editor.model;

import gov.zenvirio.jess.editor.JessEditorPlugin;

import java.util.ArrayList;
import java.util.List;

import jess.ClassResearcher.Property;
import jess.ReflectionClassResearcher;
import jess.Rete;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.Flags;
import org.eclipse.jdt.core.IField;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.Signature;
import org.eclipse.jdt.core.search.IJavaSearchConstants;
import org.eclipse.jdt.core.search.SearchEngine;
import org.eclipse.jdt.core.search.SearchMatch;
import org.eclipse.jdt.core.search.SearchParticipant;
import org.eclipse.jdt.core.search.SearchPattern;
import org.eclipse.jdt.core.search.SearchRequestor;

/**
 * Finds the public instance fields and bean properties of classes in the
 * workspace through the Eclipse Java model.
 */
public class EclipseClassResearcher extends ReflectionClassResearcher 
{
    public EclipseClassResearcher(Rete engine) {
        super(engine);
    }

    public Property[] getPublicInstanceFields(String className) 
    {
    	// Filled by the requestor while the search runs and read once it finishes; it is final so
    	// the anonymous class can reach it.
    	final List results = new ArrayList();
        SearchRequestor requestor = new SearchRequestor() {
			public void acceptSearchMatch(SearchMatch match)
			        throws CoreException {
			    IJavaElement element = (IJavaElement) match.getElement();
			    // Several declarations can match a pattern, for example the same simple name in
			    // different packages, and the fields of each are appended to the same list.
			    if (element instanceof IType) {
			        IType type = (IType) element;
			        IField[] fields = type.getFields();
			        for (int i = 0; i < fields.length; ++i) {
			            IField field = fields[i];
			            if (Flags.isPublic(field.getFlags())
			                    && !Flags.isStatic(field.getFlags())) {
			                Property p = makeProperty(field);
			                // makeProperty returns null when the field's type can't be read; such
			                // fields are left out.
			                if (p != null)
			                    results.add(p);
			            }
			        }
			    }
			}

        };
        
        return findClassAndCollectResults(className, results, requestor);
    }

    public Property[] getBeanProperties(String className) 
    {
        final List results = new ArrayList();
        SearchRequestor requestor = new SearchRequestor() {
			public void acceptSearchMatch(SearchMatch match)
			        throws CoreException {
			    IJavaElement element = (IJavaElement) match.getElement();
			    if (element instanceof IType) {
			        IType type = (IType) element;
			        IMethod[] methods = type.getMethods();
			        for (int i = 0; i < methods.length; ++i) {
			            IMethod method = methods[i];
			            // Only getters are examined, so a property with no setter is still listed.
			            if (isAGetter(method)) {
			                // makeProperty returns null when the method's return type can't be
			                // read, and that method is skipped.
			                Property p = makeProperty(method);
			                if (p != null)
			                    results.add(p);
			            }
			        }
			    }
			}

        };
		return findClassAndCollectResults(className, results, requestor);
    }

    private Property[] findClassAndCollectResults(String className,
            final List results, SearchRequestor requestor) {
        try {
            // type declarations, case-sensitive pattern match
            SearchPattern pattern = SearchPattern.createPattern(className,
                    IJavaSearchConstants.TYPE,
                    IJavaSearchConstants.DECLARATIONS,
                    SearchPattern.R_PATTERN_MATCH | SearchPattern.R_CASE_SENSITIVE);

            SearchEngine searchEngine = new SearchEngine();
            SearchParticipant[] participants = new SearchParticipant[] { 
                    SearchEngine.getDefaultSearchParticipant() 
                    };

            // search blocks until done and calls the requestor for each match, so results is
            // complete when it returns; no progress monitor is passed.
            searchEngine.search(pattern, 
                    participants,
                    SearchEngine.createWorkspaceScope(),
                    requestor, null);

        } catch (JavaModelException e) {
            // On a search failure, whatever was already collected is still returned, possibly as
            // an empty array.
            JessEditorPlugin.log(e);
        } catch (CoreException e) {
            JessEditorPlugin.log(e);
        }
        return (Property[]) results.toArray(new Property[results.size()]);
    }

    protected Property makeProperty(IMethod method) {
        try {
            String returnType = method.getReturnType();
            // The array flag comes from the signature's dimension count; "[I" has count 1 and "I"
            // has count 0.
            return new Property( makePropertyName(method.getElementName()),
                    getSlotType(returnType),
                    Signature.getArrayCount(returnType) > 0);
        } catch (JavaModelException ex) {
            // null tells the callers to skip this method.
            return null;
        }
    }

    protected Property makeProperty(IField field) {
        try {
            String type = field.getTypeSignature();
            return new Property( field.getElementName(),
                    getSlotType(type), Signature.getArrayCount(type) > 0);
        } catch (JavaModelException ex) {
            return null;
        }
    }

    /**
     * Callers pass only names isAGetter accepted, so when the name does not start with "get", it
     * starts with "is", which the else branch strips.
     */
    private String makePropertyName(String name) {
        if (name.startsWith("get")) {
            name = name.substring(3);
        } else {
            name = name.substring(2);
        }

        // examine name
        if (Character.isUpperCase(name.charAt(0))) {
            // Traces: getX gives "X", returned as "x"; getURL gives "URL", kept because its second
            // letter is uppercase; getName gives "name".
            if (name.length() == 1) {
                // it's a single-character property that is uppercase. make it
                // lowercase.
                return name.toLowerCase();
            } else if (Character.isUpperCase(name.charAt(1))) {
                // it has more than one character, and the second is uppercase
                return name;
            } else {
                // first char needs to be lowercase
                return Character.toLowerCase(name.charAt(0))
                        + name.substring(1);
            }
        } else {
            return name;
        }
    }

    /**
     * Maps a Java type signature to a Jess slot type.
     */
    static String getSlotType(String type) {
        // Examples: "I" gives INTEGER, "J" gives LONG, "Z" gives SYMBOL, "D" gives FLOAT,
        // "QString;" gives STRING, and "C" (char) falls through to ANY.
        if (isInteger(type))
            return "INTEGER";
        else if (isLong(type))
            return "LONG";
        else if (isBoolean(type))
            return "SYMBOL";
        else if (isFloat(type))
            return "FLOAT";
        else if (isString(type))
            return "STRING";
        else
            return "ANY";
    }

    private static boolean isClass(String name, String named) {
        // Matches by suffix, so resolved signatures ("Ljava.lang.String;") and unresolved source
        // ones ("QString;") both match "String". A class with that simple name in any package
        // matches as well.
        if (name.endsWith("." + named + ";") || name.endsWith("Q" + named + ";"))
            return true;
        else
            return false;
    }

    private static boolean isString(String type) {
        return isClass(type, "String");
    }

    private static boolean isFloat(String type) {
        // "F" is float and "D" is double; both primitive and boxed forms map to FLOAT.
        if (type.equals("F") || type.equals("D") || isClass(type, "Double")
                || isClass(type, "Float")) {
            return true;
        } else {
            return false;
        }
    }

    private static boolean isBoolean(String type) {
        // "Z" is the primitive boolean signature.
        if (type.equals("Z") || isClass(type, "Boolean")) {
            return true;
        } else {
            return false;
        }
    }

    private static boolean isLong(String type) {
        // "J" is the primitive long signature.
        if (type.equals("J") || isClass(type, "Long")) {
            return true;
        } else {
            return false;
        }

    }

    private static boolean isInteger(String type) {
        // int ("I"), short ("S") and byte ("B"), plus their boxed classes, all map to INTEGER.
        if (type.equals("I") || isClass(type, "Integer") 
                || type.equals("S") || isClass(type, "Short") 
                || type.equals("B") || isClass(type, "Byte") 
                ) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Determine whether this method is a getter or not. Getters must have the
     * following attributes: <bl>
     * <li>be public</li>
     * <li>take no arguments</li>
     * <li>have a return type</li>
     * <li>have the name "get" or "is" + Thing</li>
     * <li>return a boolean for isX() methods
     * </bl>
     */
    protected boolean isAGetter(IMethod method) {
        try {
            String name = method.getElementName();

            // The checks run in order and the first one that fails returns false.
            if (!Flags.isPublic(method.getFlags())) {
                return false;
            }

            // The number of parameter names is the method's parameter count.
            if (method.getParameterNames().length > 0) {
                return false;
            }

            // "V" is the void return signature.
            if (method.getReturnType().equals("V")) {
                return false;
            }

            // The length check rejects a method named just "get"; "getA" passes whatever type it
            // returns.
            if (name.startsWith("get") && name.length() > 3) {
                return true;
            }

            // An "is" method counts only if it returns "Z" or Boolean, so an isEmpty returning an
            // int is rejected.
            if (name.startsWith("is") && name.length() > 2 && isBoolean(method.getReturnType())) {
                return true;
            }

            return false;
        } catch (JavaModelException ex) {
            // A method whose flags, parameters or return type can't be read is not treated as a
            // getter.
            return false;
        }

    }
    
    /**
     * This never throws the declared ClassNotFoundException.
     */
    public String resolveClassName(String clazz) throws ClassNotFoundException 
    {
    	// Class names are used as given.
    	return clazz;
    }

}
