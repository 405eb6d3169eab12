/*
 * Turns parsed expression descriptors into folding annotations for the editor. Each processFolding
 * call builds fresh annotations for multi-line constructs. It swaps them for the previous set in
 * the editor's projection model with a single modifyAnnotations call. It then remembers the new
 * annotations, together with a map keyed by construct type plus name. On the next call, that map
 * lets a construct that is still present keep its collapsed or expanded state. The start-folded
 * preference applies only on the first call.
 */
package gov.zenvirio.jess.editor.model;

import gov.zenvirio.jess.editor.JessEditor;
import gov.zenvirio.jess.editor.JessEditorPlugin;

import java.util.HashMap;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.projection.ProjectionAnnotation;
import org.eclipse.jface.text.source.projection.ProjectionAnnotationModel;

/**
 * Maintains the folding annotations for multi-line Jess constructs.
 */
class FoldingModel 
{
	private JessEditor m_editor;
	/**
	 * null until the first processFolding call, which is how that first call is detected.
	 */
	private Annotation[] m_oldFoldingAnnotations;

	FoldingModel(JessEditor editor) 
	{
		m_editor = editor;
	}

	/**
	 * Label to annotation, from the previous pass.
	 */
	private HashMap m_oldFoldingAnnotationsMap = new HashMap();
	
	void processFolding(ExpressionDescriptor[] descriptors, IDocument document) 
	{
		// Annotation to position, handed to modifyAnnotations as the additions.
		HashMap folds = new HashMap();
		HashMap labels = new HashMap();

		// On the first pass, the preference decides whether everything starts folded.
		boolean foldEverything = false;
		if (m_oldFoldingAnnotations == null)
		{
			foldEverything = JessEditorPlugin.getDefault().getPreferenceStore()
			.getBoolean(JessEditorPlugin.PREF_START_FOLDED);
		}
		

		for (int i = 0; i < descriptors.length; i++) 
		{
			try 
			{
				ExpressionDescriptor desc = descriptors[i];
				if (shouldFoldExpression(desc, document))
				{				
					ProjectionAnnotation annotation = new ProjectionAnnotation();

					Position position = makeFoldingPosition(desc, document);
					folds.put(annotation, position);
					
					// The label joins type and name, so defrule r1 gives "defruler1". Constructs
					// with the same type and name share a label, and the later one replaces the
					// earlier one in labels.
					String label = desc.getConstructType() + desc.getConstructName();
					if (foldEverything)
					{
						annotation.markCollapsed();
					}
					else if (m_oldFoldingAnnotationsMap.get(label) != null) 
					{
						// A construct that was folded last time keeps that state; one with no
						// earlier label keeps the annotation's default state.
						ProjectionAnnotation old = (ProjectionAnnotation) m_oldFoldingAnnotationsMap.get(label);
						if (old.isCollapsed())
						{
							annotation.markCollapsed();
						}
						else
						{
							annotation.markExpanded();
						}
					}
					labels.put(label, annotation);
				}
			} 
			catch (Exception e) 
			{
				// A failure on one descriptor is logged, and the remaining descriptors are still
				// processed.
				JessEditorPlugin.log(e);
			}
		}
		
		ProjectionAnnotationModel model 
		    = m_editor.getProjectionAnnotationModel();
		
		// The keys are captured so this pass's annotations can be removed on the next call.
		Annotation[] annotations = (Annotation[]) folds.keySet().toArray(
		        new Annotation[folds.size()]);
		// Removes the old annotations and adds the new ones in one call; on the first pass the old
		// array is null.
		model.modifyAnnotations(m_oldFoldingAnnotations, folds, null);
		m_oldFoldingAnnotations = annotations;
		m_oldFoldingAnnotationsMap = labels;
	}

	/**
	 * Only rules, templates, functions, queries and deffacts that span more
	 * than one line are folded.
	 */
	public boolean shouldFoldExpression(ExpressionDescriptor desc, IDocument document) 
	{		
		String type = desc.getConstructType();
		if ("defrule".equals(type) || "deftemplate".equals(type)
		        || "deffunction".equals(type) || "defquery".equals(type) 
		        || "deffacts".equals(type))
		{
			try 
			{
				int startLine = document.getLineOfOffset(desc.getStart());
				// Compares the lines of the start and end offsets; a construct starting and ending
				// on one line is not folded.
				int endLine = document.getLineOfOffset(desc.getEnd());
				if (startLine != endLine)  
				{
					return true;
				}
				else
				{
					return false;
				}
			} 
			catch (BadLocationException e) 
			{
				JessEditorPlugin.log(e);
				return false;
			}
		}
		else
		{
			return false;
		}
	}

	public Position makeFoldingPosition(ExpressionDescriptor desc, IDocument document) 
	{
		Position result = null;
		try 
		{
			int startLine = document.getLineOfOffset(desc.getStart());
			int endLine = document.getLineOfOffset(desc.getEnd());
			if (endLine + 1 < document.getNumberOfLines()) {
				// end the fold at the start of the following line
				endLine++;
			}
			int start = document.getLineOffset(startLine);
			int end = document.getLineOffset(endLine);
			result = new Position(start, end - start);
		} 
		catch (BadLocationException e) 
		{
			// Returns null when an offset lies outside the document.
			JessEditorPlugin.log(e);
		}

		return result;
	}
}
