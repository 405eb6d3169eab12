// Stand-in for the jess library, which is not to be had (see README): it parses the language for the editor.
package jess;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * The engine as far as the editor needs it: the constructs read so far, the functions, imports,
 * modules and features, and class lookup. It runs no rules and keeps no facts.
 */
public class Rete {

    private final Context m_context = new Context(this);
    private ClassLoader m_classLoader = Rete.class.getClassLoader();
    private ClassResearcher m_classResearcher = new ReflectionClassResearcher(this);
    private final Map<String, Userfunction> m_intrinsics = new HashMap<String, Userfunction>();
    private final Map<String, Userfunction> m_userfunctions = new HashMap<String, Userfunction>();
    private final Map<String, Deffunction> m_deffunctions = new HashMap<String, Deffunction>();
    private final Map<String, Deftemplate> m_templates = new LinkedHashMap<String, Deftemplate>();
    private final Map<String, HasLHS> m_rules = new HashMap<String, HasLHS>();
    private final Set<String> m_globals = new HashSet<String>();
    private final Set<String> m_modules = new HashSet<String>();
    private final Map<String, String> m_importedClasses = new HashMap<String, String>();
    private final List<String> m_importedPackages = new ArrayList<String>();
    private final Set<String> m_features = new HashSet<String>();
    private String m_module;

    public Rete() {
        for (Iterator it = Funcall.listIntrinsics(); it.hasNext();) {
            Userfunction function = (Userfunction) it.next();
            m_intrinsics.put(function.getName(), function);
        }
        clear();
    }

    public Context getGlobalContext() {
        return m_context;
    }

    public void setClassLoader(ClassLoader loader) {
        m_classLoader = loader;
    }

    public void setClassResearcher(ClassResearcher researcher) {
        m_classResearcher = researcher;
    }

    ClassResearcher getClassResearcher() {
        return m_classResearcher;
    }

    /** Replaces a built-in or earlier function of the same name. */
    public void addUserfunction(Userfunction function) {
        m_userfunctions.put(function.getName(), function);
    }

    public void removeUserDefinedFunctions() throws JessException {
        m_userfunctions.clear();
    }

    /** Forgets constructs, globals, imports, features and the current module. */
    public void clear() {
        m_deffunctions.clear();
        m_templates.clear();
        m_rules.clear();
        m_globals.clear();
        m_modules.clear();
        m_importedClasses.clear();
        m_importedPackages.clear();
        m_features.clear();
        m_modules.add("MAIN");
        m_module = "MAIN";
        Deftemplate initialFact = new Deftemplate("MAIN::initial-fact");
        initialFact.m_ordered = true;
        addDeftemplate(initialFact);
    }

    Userfunction findUserfunction(String name) {
        Userfunction function = m_userfunctions.get(name);
        return function != null ? function : m_intrinsics.get(name);
    }

    boolean isFunction(String name) {
        return findUserfunction(name) != null || m_deffunctions.containsKey(name);
    }

    /** Every function the engine knows, sorted. */
    Set<String> getFunctionNames() {
        Set<String> names = new TreeSet<String>(m_intrinsics.keySet());
        names.addAll(m_userfunctions.keySet());
        names.addAll(m_deffunctions.keySet());
        return names;
    }

    void addDeffunction(Deffunction function) {
        m_deffunctions.put(function.getName(), function);
    }

    void addDefglobal(Defglobal global) {
        m_globals.add(global.getName());
    }

    boolean hasDefglobal(String name) {
        return m_globals.contains(name);
    }

    void addDeftemplate(Deftemplate template) {
        m_templates.put(template.getName(), template);
    }

    void addDefmodule(Defmodule module) {
        m_modules.add(module.getName());
        m_module = module.getName();
    }

    void setCurrentModule(String name) throws JessException {
        if (!m_modules.contains(name))
            throw new JessException("set-current-module", "No such module", name);
        m_module = name;
    }

    /** A name without "::" gets the current module in front. */
    String qualify(String name) {
        return name.indexOf("::") != -1 ? name : m_module + "::" + name;
    }

    /** A plain name is looked up in the current module, then in MAIN. */
    public Deftemplate findDeftemplate(String name) throws JessException {
        Deftemplate template = m_templates.get(qualify(name));
        return template != null || name.indexOf("::") != -1 ? template : m_templates.get("MAIN::" + name);
    }

    public HasLHS findDefrule(String name) {
        return m_rules.get(qualify(name));
    }

    public void addDefrule(HasLHS rule) {
        m_rules.put(rule.getName(), rule);
    }

    /** A class name or a package name ending in ".*". */
    void importName(String name) {
        if (name.endsWith(".*"))
            m_importedPackages.add(name.substring(0, name.length() - 2));
        else
            m_importedClasses.put(name.substring(name.lastIndexOf('.') + 1), name);
    }

    void provide(String feature) {
        m_features.add(feature);
    }

    boolean isProvided(String feature) {
        return m_features.contains(feature);
    }

    /** Through the class loader: the name as given, then the imports, then java.lang. */
    public Class findClass(String name) throws ClassNotFoundException {
        List<String> candidates = new ArrayList<String>();
        candidates.add(name);
        if (m_importedClasses.containsKey(name))
            candidates.add(m_importedClasses.get(name));
        for (String pkg : m_importedPackages)
            candidates.add(pkg + "." + name);
        candidates.add("java.lang." + name);
        for (String candidate : candidates) {
            try {
                return Class.forName(candidate, false, m_classLoader);
            } catch (ClassNotFoundException e) {
                // try the next one
            }
        }
        throw new ClassNotFoundException(name);
    }
}
