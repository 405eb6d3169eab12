/*
 * Keeps a parsed view of one Jess document for the editor: the text is run through a Jess parser
 * bound to an engine, giving one ExpressionDescriptor per top-level expression, cached in document
 * order. Readers go through getExpressionStartsAsArray or findDescriptor, which reparse when the
 * cache is null and then notify the registered JessModelListeners. refreshAnnotations turns the
 * descriptors' errors and warnings into workspace problem markers and folding regions. A
 * post-build workspace listener drops the cache and gives the engine a new class loader. setEditor
 * must run before any parsing, because it creates the engine manager and folding model.
 */
package gov.zenvirio.jess.editor.model;

import gov.zenvirio.jess.editor.JessEditor;
import gov.zenvirio.jess.editor.JessEditorPlugin;
import gov.zenvirio.jess.editor.checkers.CallArgumentChecker;
import gov.zenvirio.jess.editor.checkers.ClassNameArgumentChecker;
import gov.zenvirio.jess.editor.checkers.ImportArgumentChecker;
import gov.zenvirio.jess.editor.checkers.LoadFunctionArgumentChecker;
import gov.zenvirio.jess.editor.checkers.LoadPackageArgumentChecker;
import gov.zenvirio.jess.editor.checkers.RunQueryArgumentChecker;

import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import jess.Deftemplate;
import jess.Funcall;
import jess.FuncallValue;
import jess.HasLHS;
import jess.Jesp;
import jess.JessException;
import jess.JessToken;
import jess.Named;
import jess.ParseException;
import jess.ReaderTokenizer;
import jess.Rete;
import jess.Tokenizer;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IMarkerDelta;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.ui.texteditor.MarkerUtilities;

public class JessModel
{
	/**
	 * Descriptors in document order; null means stale, and the next read through
	 * getExpressionStartsAsArray reparses.
	 */
	private ArrayList m_starts = new ArrayList();
	/**
	 * Created on the first addJessModelListener call; being a set, adding the same listener twice
	 * keeps one copy.
	 */
	private Set m_modelListeners;
	private final IDocument m_document;
	private IResourceChangeListener m_listener;
	private JessEditor m_editor;
	private FoldingModel m_foldingModel;
	private EngineManager m_engineManager;
	/**
	 * Marker type of every marker this class creates or deletes.
	 */
	public static String JESS_PROBLEM_MARKER = "gov.zenvirio.jess.editor.problem";

	public JessModel(IDocument document) {
		m_document = document;
		final IWorkspace workspace = ResourcesPlugin.getWorkspace();
		m_listener= new IResourceChangeListener() {
			public void resourceChanged(IResourceChangeEvent event) {
				// An event that carries problem-marker changes is ignored, so marker updates made
				// by this model do not set off another reparse.
				IMarkerDelta[] deltas = event.findMarkerDeltas(JESS_PROBLEM_MARKER, true);
				if(deltas.length!=0)
					return;
				// With no editor input left, the listener unregisters itself instead of touching
				// the engine.
				if(m_editor.getEditorInput() == null) {
					ResourcesPlugin.getWorkspace().removeResourceChangeListener(this);
					return;
				}
				if(m_engineManager != null) {
					clearExpressionStarts();
					// The engine gets a class loader built from the editor's classpath, so class
					// references resolve against the output of the build that just ran.
					m_engineManager.getEngine().setClassLoader(EditorClasspathManager.createClassLoader(m_editor));
					m_editor.resetTimer();
				}
			}
		};
		if(workspace != null)
			workspace.addResourceChangeListener(m_listener, IResourceChangeEvent.POST_BUILD);
	}

	public void clearExpressionStarts()
	{
		m_starts = null;
	}

	public ExpressionDescriptor[] getRefreshedExpressionStarts()
	{
		refreshAnnotations();
		return getExpressionStartsAsArray();
	}

	public void recomputeExpressionStarts()
	{
		// Starts from an empty engine so constructs from the previous parse do not linger.
		m_engineManager.clearEngine();
		StringReader reader = new StringReader(m_document.get());
		try {
			// The fresh list is published before parsing, so readers can see a partial list while
			// processDocument fills it.
			m_starts = new ArrayList();
			Rete engine = m_engineManager.getEngine();
			JessModel.processDocument(engine, reader, m_starts);
		} catch(RuntimeException ex) {
			JessEditorPlugin.log(ex);
		} finally {
			reader.close();
		}
	}

	/**
	 * A count of zero covers both a cleared cache (null) and an empty list, and only then are
	 * markers, descriptors, listeners and folding rebuilt, in that order.
	 */
	public void refreshAnnotations()
	{
		if(getNumExpressionStarts() == 0) {
			clearAllMarkers();
			recomputeExpressionStarts();
			sendModelChanged();
			addNewMarkers();
		}
	}

	public static void processDocument(Rete engine, Reader reader, ArrayList starts)
	{
		Tokenizer tokens = new ReaderTokenizer(reader, true);
		Jesp jesp = new Jesp(tokens, engine);
		jesp.setIssueWarnings(true);
		// Checkers are registered before any expression is parsed, so their complaints arrive as
		// warnings on the descriptors.
		addArgumentCheckers(jesp);
		Object result = Funcall.NIL;
		while(!Funcall.EOF.equals(result)) {
			int start = 0;
			ExpressionDescriptor desc = null;
			try {        
				jesp.eatWhitespaceAndComments();
				// Whitespace and comments are skipped first, so each descriptor starts at the
				// expression's opening character.
				start = jesp.getStreamPos();
				result = jesp.parseExpression(engine.getGlobalContext(), false);
				if(result instanceof Named) {
					Named construct = (Named)result;
					desc = new ExpressionDescriptor(start, construct);
					// Rules and other HasLHS constructs are added to the engine so later
					// expressions that refer to them resolve.
					if(construct instanceof HasLHS)
						engine.addDefrule((HasLHS)construct);
				} else if(result instanceof List) {
					// Each construct in the list gets its own descriptor with the same start and
					// end, added here, and desc is then nulled so the common step below does not
					// add it again.
					List list = (List)result;
					Iterator it = list.iterator();
					while(it.hasNext()) {
						Named construct = (Named)it.next();
						desc = new ExpressionDescriptor(start, construct);
						desc.setEnd(jesp.getStreamPos());
						desc.setWarnings(jesp.getWarnings());
						starts.add(desc);
					}
					desc=null;
				} else if(result instanceof FuncallValue) {
					desc = new ExpressionDescriptor(start);
					Funcall funcall = ((FuncallValue)result).funcallValue(engine.getGlobalContext());
					String name = funcall.getName();
					// Only functions that EngineManager.shouldExecuteFunction accepts are run; all
					// others are recorded only as a span.
					if (EngineManager.shouldExecuteFunction(name)) {
						try {
							funcall.execute(engine.getGlobalContext());
						} catch(LinkageError e) {
							// A LinkageError's message is passed as the class name, so the marker
							// reads "Can't load" followed by that message.
							desc = errorDescriptor(start, jesp.getStreamPos(), e.getMessage());
						}
					}
				} else if (result.equals(Funcall.EOF)) {
					desc = new ExpressionDescriptor(start);
				}
			} catch(ParseException e) {
				// A parse error is kept as an error descriptor, and the loop goes on with the next
				// expression.
				desc = new ExpressionDescriptor(start, e);
			} catch(JessException e) {
				desc = new ExpressionDescriptor(start, e);
			}
			// The end position is read after parsing, so the descriptor spans the whole
			// expression, including any erroneous part.
			if(desc != null) {
				desc.setEnd(jesp.getStreamPos());
				desc.setWarnings(jesp.getWarnings());
				starts.add(desc);
			}
			// Warnings are cleared after each expression, so each descriptor carries only its own.
			jesp.clearWarnings();
		}
	}
	

	/**
	 * A JessException is built only to satisfy the descriptor constructor; the error token and
	 * message set afterwards replace what it supplies, and the token spans start to end so the
	 * marker covers the whole expression.
	 */
	private static ExpressionDescriptor errorDescriptor(int start, int end, String className) {
		JessException ex = new JessException("JessModel.recomputeExpressionStarts", "Can't load", className);
		JessToken token = new JessToken(start, end);
		ExpressionDescriptor desc = new ExpressionDescriptor(start, ex);
		desc.setErrorToken(token);
		desc.setErrorMessage("Can't load " + className);
		return desc;
	}

	private static void addArgumentCheckers(Jesp jesp)
	{
		jesp.addArgumentChecker("call", new CallArgumentChecker());
		jesp.addArgumentChecker("new", new ClassNameArgumentChecker(1));
		jesp.addArgumentChecker("defclass", new ClassNameArgumentChecker(2));
		jesp.addArgumentChecker("import", new ImportArgumentChecker());
		// Each query function gets its own checker bound to the parser's engine.
		jesp.addArgumentChecker("run-query", new RunQueryArgumentChecker(jesp.getEngine()));
		jesp.addArgumentChecker("run-query*", new RunQueryArgumentChecker(jesp.getEngine()));
		jesp.addArgumentChecker("count-query-results", new RunQueryArgumentChecker(jesp.getEngine()));
		jesp.addArgumentChecker("load-function", new LoadFunctionArgumentChecker());
		jesp.addArgumentChecker("load-package", new LoadPackageArgumentChecker());
	}

	public void addJessModelListener(JessModelListener jml) {
		if( m_modelListeners == null )
			m_modelListeners = new HashSet();
		m_modelListeners.add(jml);
	}

	public void removeJessModelListener(JessModelListener jml) {
		if( m_modelListeners != null )
			m_modelListeners.remove(jml);
	}

	public void sendModelChanged() {
		if( m_modelListeners == null )
			return;
		// The event's source is the document, not this model.
		JessModelEvent jme = new JessModelEvent(m_document);
		for( Iterator it = m_modelListeners.iterator(); it.hasNext(); ) {
			JessModelListener element = (JessModelListener)it.next();
			element.modelChanged(jme);
		}
	}


	public ExpressionDescriptor[] getExpressionStartsAsArray()
	{
		// Read once, since a build's listener may clear the cache from another thread meanwhile.
		ArrayList starts;
		while((starts = m_starts) == null) {
			recomputeExpressionStarts();
			sendModelChanged();
		}
		return (ExpressionDescriptor[])starts.toArray(new ExpressionDescriptor[starts.size()]);
	}

	/**
	 * Reports zero for a stale cache as well as for an empty one.
	 */
	public int getNumExpressionStarts()
	{
		return m_starts == null ? 0 : m_starts.size();
	}

	/**
	 * Returns null when the engine raises a JessException.
	 */
	public Deftemplate findDeftemplate(String text)
	{
		try {
			return m_engineManager.getEngine().findDeftemplate(text);
		} catch (JessException ex) {
			return null;
		}
	}

	public void dispose() {
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		if(workspace != null)
			workspace.removeResourceChangeListener(m_listener);
	}

	public void addNewMarkers() {
		IResource file = m_editor.getFile();
		// Markers are only made for a file that exists in the workspace.
		if(file == null || !file.exists())
			return;
		ExpressionDescriptor descriptors[] = getExpressionStartsAsArray();
		addErrorMarkers(file, descriptors);
		m_foldingModel.processFolding(descriptors, m_document);
	}

	private void addErrorMarkers(IResource file, ExpressionDescriptor[] descriptors)
	{
		for( int i=0;i<descriptors.length;i++) {
			try {
				ExpressionDescriptor desc = descriptors[i];
				// An explicit error token is marked as it stands; a descriptor with only a message
				// gets a token made up of its whole text span.
				if(desc.getErrorToken() != null) {
					JessToken errorToken = desc.getErrorToken();
					String message = desc.getErrorMessage();
					int severity = IMarker.SEVERITY_ERROR;
					int errorCode = desc.getErrorCode();
					createOneMarker(errorToken, message, file, severity, errorCode);
				} else if(desc.getErrorMessage() != null) {
					String text = m_document.get(desc.getStart(), desc.getEnd() - desc.getStart());
					JessToken errorToken = new JessToken(desc.getStart(),desc.getEnd(), 3, text);
					String message = desc.getErrorMessage();
					int severity = IMarker.SEVERITY_ERROR;
					int errorCode = desc.getErrorCode();
					createOneMarker(errorToken, message, file, severity, errorCode);
				}
                // Warnings are added as warning markers whether or not the descriptor also holds
                // an error.
                List warnings = desc.getWarnings();
                for(int j=0;j<warnings.size();j++) {
                    ParseException exception = (ParseException)warnings.get(j);
                    JessToken errorToken = exception.getErrorToken();
                    String message = exception.getMessage();
                    int severity = IMarker.SEVERITY_WARNING;
                    int errorCode = exception.getErrorCode();
                    createOneMarker(errorToken, message, file, severity, errorCode);
                }
			} catch(Exception e) {
				// A failure on one descriptor is logged and the loop moves on to the next.
				JessEditorPlugin.log(e);
			} 
		}
	}

	public ExpressionDescriptor findDescriptor(int documentOffset)
	{
		ExpressionDescriptor[] starts = getRefreshedExpressionStarts();
		for (int i=0;i<starts.length;i++) {
			ExpressionDescriptor desc = starts[i];
			if(desc.includes(documentOffset))
				return desc;
			// An offset equal to the last descriptor's end at the very end of the document still
			// counts, e.g. a cursor at 20 in a 20-character document after an expression ending at
			// 20.
			if(desc.getEnd() == documentOffset && documentOffset == m_document.getLength())
				return desc;
			// An offset at the end of an expression whose error token also ends there is matched
			// too, which covers an incomplete expression that is still being typed.
			if(desc.getEnd() == documentOffset && desc.getErrorToken() != null && desc.getErrorToken().m_end == desc.getEnd())
				return desc;
			// Descriptors are in document order, so once one starts past the offset no later one
			// can contain it.
			if(desc.getStart() > documentOffset)
				break;
		}
		return null;
	}

    public JessToken findTokenBeingCompleted(int documentOffset)
    {
        try {
            // Only the line holding the offset is tokenized, so token positions come out relative
            // to that line.
            IRegion region = m_document.getLineInformationOfOffset(documentOffset);
            String text = m_document.get(region.getOffset(), region.getLength());
            Tokenizer tokenizer = new ReaderTokenizer(new StringReader(text), true);
            JessToken token = null;
            do {
                token = tokenizer.nextToken();
                // Shifts the token to document positions, e.g. a token at 8–11 on a line that
                // starts at 100 becomes 108–111, and offset 111 then counts as inside.
                moveTokenIntoRegion(region, token);
                if(offsetInside(token, documentOffset))
                    return token;
                // Tokens that start past the offset end the search; a token type of 0 ends the
                // loop at the end of the line.
                if(token.m_start > documentOffset)
                    return null;
            } while(token.m_ttype != 0);
        } catch (BadLocationException e) {
            JessEditorPlugin.log(e);
        } catch (JessException e) {
            JessEditorPlugin.log(e);
        }
        return null;
    }

	/**
	 * Start is exclusive and end inclusive, so a cursor right after a token's last character is
	 * inside it; a null token is never inside.
	 */
	public static boolean offsetInside(JessToken token, int offset)
	{
		if(token != null && token.m_start < offset && token.m_end >= offset)
			return true;
		return false;
	}

	/**
	 * Changes the token in place.
	 */
	public static void moveTokenIntoRegion(IRegion region, JessToken token)
	{
		token.m_start += region.getOffset();
		token.m_end += region.getOffset();
	}

	public void clearAllMarkers() {
		try {
			IResource file = m_editor.getFile();
			if(file == null || !file.exists())
				return;
			// Removes markers of this type and its subtypes on the file and everything below it.
			file.deleteMarkers(JESS_PROBLEM_MARKER, true, IResource.DEPTH_INFINITE);
		} catch (CoreException e) {
			JessEditorPlugin.log(e);
		}
	}

	public void createOneMarker(JessToken errorToken, String message, IResource file, int severity, int errorCode) throws BadLocationException, CoreException {
		HashMap map = new HashMap();
		map.put(IMarker.SEVERITY, new Integer(severity));
		map.put(IMarker.MESSAGE, message);
		map.put(IMarker.LOCATION, new Integer(errorToken.m_start));
		map.put(IMarker.CHAR_START, new Integer(errorToken.m_start));
		map.put(IMarker.CHAR_END, new Integer(errorToken.m_end));
		// The document's line numbers start at 0 and marker line numbers at 1, so an offset on the
		// first line gives 1; an offset outside the document throws BadLocationException to the
		// caller.
		map.put(IMarker.LINE_NUMBER, new Integer(m_document.getLineOfOffset(errorToken.m_start)+1));
		map.put(JessEditorPlugin.ATTR_ERROR_CODE, new Integer(errorCode));
		MarkerUtilities.createMarker(file, map, JESS_PROBLEM_MARKER);
	}
	/**
	 * Sets the fields that parsing, marker and folding methods and the workspace listener
	 * dereference, so it must come before them.
	 */
	public void setEditor(JessEditor editor) {
		m_editor = editor;
		m_engineManager = new EngineManager(m_editor);
		m_foldingModel = new FoldingModel(m_editor);
    }
}
