package gov.zenvirio.jess.editor.model;

import gov.zenvirio.jess.editor.JessEditor;
import gov.zenvirio.jess.editor.JessEditorPlugin;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

import jess.Rete;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;

/**
 * Sets up the classpath used by the engine, as URLs taken from the resolved
 * classpath of the edited file's project.
 */
class EditorClasspathManager 
{

	// create an URLClassLoader that knows about the project and its project
	// prerequisites. we start with the Rete classloader. This has the side
	// effect of allowing us to load any classes that jess has access to.

	static ClassLoader createClassLoader(JessEditor editor) 
	{
		IFile file = editor.getFile();
		// With no file or project there is no classpath to build, so the context loader is used.
		if (file == null) 
			return Thread.currentThread().getContextClassLoader();

		IProject project = file.getProject();
		if (project == null)
			return Thread.currentThread().getContextClassLoader();

		// Insertion order is kept so entries appear in classpath order, and repeated URLs are
		// dropped.
		LinkedHashSet paths = new LinkedHashSet();
		addProjectClasspathEntries(project, paths, new HashSet());
		URL[] urls = (URL[]) paths.toArray(new URL[paths.size()]);
        
		// The loader of jess.Rete becomes the parent so Jess classes still resolve. Project classes
		// are searched after the parent loader, so classes the parent can load take precedence.
		return new URLClassLoader(urls, Rete.class.getClassLoader());
	}

    private static void addProjectClasspathEntries(IProject project, Set paths, Set visited) 
    {
        // Projects that require each other are each read once.
        if (!visited.add(project))
            return;
        try {
            IJavaProject javaProject = JavaCore.create(project);
            IClasspathEntry[] classpath = javaProject.getResolvedClasspath(true); 

            for (int i = 0; i < classpath.length; i++) {
                addClasspathEntryAsURLs(classpath[i], paths, visited);
            }
            
            // Also add the project itself.
            IPath projectLocation = javaProject.getProject().getLocation();
            if (projectLocation != null) {
            	paths.add(projectLocation.toFile().toURL());
            }

        } catch (JavaModelException ex) {
            JessEditorPlugin.log(ex);
        } catch (MalformedURLException ex) {
            JessEditorPlugin.log(ex);
        }
    }

    private static void addClasspathEntryAsURLs(IClasspathEntry entry, Set paths, Set visited) throws MalformedURLException
    {
    	IPath path = null;
        
        if (entry.getEntryKind() == IClasspathEntry.CPE_SOURCE) {
        	System.out.println(entry);

            // Add the output location of the source folder (or of its project).
            try 
            {
				path = entry.getPath();
				IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
				// The first path segment of a source entry names its project.
				IProject theProject = root.getProject(path.segment(0));

				IJavaProject javaProject = JavaCore.create(theProject);
				// A source folder without its own output folder falls back to the project's
				// default output location.
				path = entry.getOutputLocation();
				if (path == null) 
				{
				    path = javaProject.getOutputLocation();
				}
				
				// resolve the path as a subpath relative to the project itself...
				IPath projectLocation = theProject.getLocation();
				if (projectLocation != null) 
				{
				    // Workspace paths start with the project name; dropping it and appending the
				    // project's file-system location gives a real directory.
				    path = path.removeFirstSegments(1);
				    path = projectLocation.append(path);
				}

				paths.add(path.toFile().toURL());
			} 
            catch (JavaModelException ex) 
			{
				JessEditorPlugin.log(ex);
			}

        } 
        else if (entry.getEntryKind() == IClasspathEntry.CPE_LIBRARY)
        {
            path = entry.getPath();
            File file = path.toFile();
            // Did it find the file?
            if (!file.exists()) {
                // Didn't find a file, try looking in resource system.
                IResource resource = 
                    ResourcesPlugin.getWorkspace().getRoot().findMember(path);
                if (resource != null) {
                    
                    IPath localPath = resource.getLocation();
                    if (localPath != null) {
                        path = localPath;
                    } 
                    
                }
            }
            paths.add(path.toFile().toURL());
        } 
        else if (entry.getEntryKind() == IClasspathEntry.CPE_PROJECT)
		{
		    path = entry.getPath();
		    IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		    IProject theProject = root.getProject(path.lastSegment());
		    // Required projects are added recursively; their entries join the same set.
		    addProjectClasspathEntries(theProject, paths, visited);
		}
    }
}
