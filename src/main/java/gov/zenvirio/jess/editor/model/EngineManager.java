package gov.zenvirio.jess.editor.model;

import gov.zenvirio.jess.editor.JessEditor;
import gov.zenvirio.jess.editor.model.functions.NullFunction;

import java.util.HashSet;
import java.util.Iterator;

import jess.Funcall;
import jess.JessException;
import jess.Rete;
import jess.Userfunction;

/**
 * Manages the engine that models the edited document. All built-in functions
 * except a few are replaced with functions that do nothing, so that they
 * can't do anything that would mess up the environment.
 */
class EngineManager 
{
    /**
     * Names of built-in functions that keep their real definitions in the model engine.
     */
    private static HashSet s_keepers = new HashSet();
    static {
        // These functions keep their real definitions.
        s_keepers.add("defclass");
        s_keepers.add("batch");
        s_keepers.add("do-backward-chaining");
        s_keepers.add("import");
        s_keepers.add("load-function");
        s_keepers.add("load-package");
        s_keepers.add("require");
        s_keepers.add("require*");
        s_keepers.add("provide");
        s_keepers.add("set-current-module");
    }
    
    private Rete m_engine;
    private JessEditor m_editor;

    EngineManager(JessEditor editor) {
        m_editor = editor;
    }

    /**
     * @return the model engine, created on first use
     */
    synchronized Rete getEngine() {
        // Created lazily under the lock so concurrent callers share one engine.
        if (m_engine == null) {
            m_engine = createModelEngine();
        }
        return m_engine;
    }

    /**
     * @return a new engine using the editor's classpath, with dummy functions installed
     */
    Rete createModelEngine() {
        Rete engine = new Rete();
        engine.setClassLoader(EditorClasspathManager.createClassLoader(m_editor));
        engine.setClassResearcher(new EclipseClassResearcher(engine));
        installDummyFunctions(engine);
        return engine;
    }

    private void installDummyFunctions(Rete engine) {
        for (Iterator it = Funcall.listIntrinsics(); it.hasNext();) {
            Userfunction function = (Userfunction)it.next();
            if (!s_keepers.contains(function.getName())) {
                // Every other built-in is replaced by a function that does nothing, so parsing the
                // document runs no real side effects.
                engine.addUserfunction(new NullFunction(function.getName()));
            }
        }
    }

	void clearEngine() 
	{
		try 
		{
			Rete engine = getEngine();
			// Clearing drops user functions, so the dummy functions are installed again
			// afterwards.
			engine.removeUserDefinedFunctions();
			engine.clear();
			installDummyFunctions(engine);
		} 
		catch (JessException ex) 
		{
			// ignore
		}
	}

    /**
     * True only for the functions whose real definitions are kept.
     */
    static boolean shouldExecuteFunction(String name) {
        return s_keepers.contains(name);
    }
}
