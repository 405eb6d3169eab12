// Stand-in for the jess library, which is not to be had (see README): it parses the language for the editor.
package jess;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/** Finds a class's properties by reflection on the class the engine loads. */
public class ReflectionClassResearcher implements ClassResearcher {

    private final Rete m_engine;

    public ReflectionClassResearcher(Rete engine) {
        m_engine = engine;
    }

    public Property[] getBeanProperties(String className) throws JessException {
        List<Property> result = new ArrayList<Property>();
        try {
            for (PropertyDescriptor p : Introspector.getBeanInfo(load(className), Object.class).getPropertyDescriptors())
                if (p.getPropertyType() != null)
                    result.add(new Property(p.getName(), "ANY", p.getPropertyType().isArray()));
        } catch (IntrospectionException e) {
            throw new JessException("ReflectionClassResearcher", "Can't research", className);
        }
        return result.toArray(new Property[result.size()]);
    }

    public Property[] getPublicInstanceFields(String className) throws JessException {
        List<Property> result = new ArrayList<Property>();
        for (Field f : load(className).getFields())
            if (!Modifier.isStatic(f.getModifiers()))
                result.add(new Property(f.getName(), "ANY", f.getType().isArray()));
        return result.toArray(new Property[result.size()]);
    }

    public String resolveClassName(String className) throws ClassNotFoundException {
        return m_engine.findClass(className).getName();
    }

    private Class load(String className) throws JessException {
        try {
            return m_engine.findClass(className);
        } catch (ClassNotFoundException e) {
            throw new JessException("ReflectionClassResearcher", "No such class", className);
        }
    }
}
