/*
 * Supplies the Jess editor's viewer services: partition content types, syntax coloring, content
 * assist, hovers, formatting and auto edits. Coloring pairs each partition type from
 * JessPartitionScanner with a scanner built on the shared token manager. Content assist and the
 * text hover receive the editor itself. Each getter builds new objects on every call, so the only
 * state kept is the token manager and editor passed to the constructor.
 */
package gov.zenvirio.jess.editor;

import gov.zenvirio.jess.editor.contentassist.JessContentAssistant;
import gov.zenvirio.jess.editor.formatting.JessAutoEditStrategy;
import gov.zenvirio.jess.editor.formatting.JessFormattingStrategy;
import gov.zenvirio.jess.editor.hover.JessAnnotationHover;
import gov.zenvirio.jess.editor.hover.JessTextHover;

import org.eclipse.jface.text.IAutoEditStrategy;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextHover;
import org.eclipse.jface.text.contentassist.ContentAssistant;
import org.eclipse.jface.text.contentassist.IContentAssistant;
import org.eclipse.jface.text.formatter.ContentFormatter;
import org.eclipse.jface.text.formatter.IContentFormatter;
import org.eclipse.jface.text.presentation.IPresentationReconciler;
import org.eclipse.jface.text.presentation.PresentationReconciler;
import org.eclipse.jface.text.rules.DefaultDamagerRepairer;
import org.eclipse.jface.text.source.IAnnotationHover;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.SourceViewerConfiguration;

public class JessSourceViewerConfiguration extends SourceViewerConfiguration {
  
  /**
   * Passed to the default, comment and string scanners, so all three are built from the same
   * manager.
   */
  private final ITokenManager m_tokenManager;
  /**
   * Handed to content assist and to the text hover.
   */
  private JessEditor          m_editor;

  public JessSourceViewerConfiguration(
      ITokenManager tokenManager,
      JessEditor textEditor) 
  {
    m_tokenManager = tokenManager;
    m_editor = textEditor;
  }

  /*
   * @see SourceViewerConfiguration#getConfiguredContentTypes(ISourceViewer)
   */
  public String[] getConfiguredContentTypes(ISourceViewer sourceViewer) {
    // These are the same four types that the damagers and repairers are registered for in
    // getPresentationReconciler.
    return JessPartitionScanner.getLegalContentTypes();
  }

  public IPresentationReconciler 
    getPresentationReconciler(ISourceViewer sourceViewer) 
  {
    PresentationReconciler reconciler = new PresentationReconciler();
    // The partitioning that JessEditorDocumentSetupParticipant registers.
    reconciler.setDocumentPartitioning("JessEditorPartitioning");

    // Only the default partition uses JessDefaultDamagerRepairer; comments and strings use the
    // plain DefaultDamagerRepairer.
    DefaultDamagerRepairer dr = 
      new JessDefaultDamagerRepairer(new DefaultScanner(m_tokenManager));

    // A single comment scanner serves both line and block comments; it is registered for each of
    // those types below.
    DefaultDamagerRepairer cr = 
      new DefaultDamagerRepairer(new CommentScanner(m_tokenManager));

    DefaultDamagerRepairer sr = 
      new DefaultDamagerRepairer(new StringScanner(m_tokenManager));

    // Each content type needs both a damager and a repairer before its regions get recolored after
    // an edit.
    reconciler.setDamager(dr, IDocument.DEFAULT_CONTENT_TYPE);
    reconciler.setRepairer(dr, IDocument.DEFAULT_CONTENT_TYPE);

    reconciler.setDamager(cr, JessPartitionScanner.JESS_COMMENT);
    reconciler.setRepairer(cr, JessPartitionScanner.JESS_COMMENT);

    reconciler.setDamager(cr, JessPartitionScanner.JESS_MULTILINE_COMMENT);
    reconciler.setRepairer(cr, JessPartitionScanner.JESS_MULTILINE_COMMENT);

    reconciler.setDamager(sr, JessPartitionScanner.JESS_STRING);
    reconciler.setRepairer(sr, JessPartitionScanner.JESS_STRING);

    return reconciler;
  }


  public IContentAssistant getContentAssistant(ISourceViewer viewer) {
    ContentAssistant assistant = new ContentAssistant();
    // Registered for the default content type only, so no proposals come up inside comments or
    // strings.
    assistant.setContentAssistProcessor(
        new JessContentAssistant(m_editor), 
        IDocument.DEFAULT_CONTENT_TYPE);
    assistant.enableAutoActivation(true);
    assistant.enableAutoInsert(true);
    assistant.setInformationControlCreator(
        getInformationControlCreator(viewer));
    return assistant;
  }


  public IAnnotationHover getAnnotationHover(ISourceViewer sourceViewer) {
    return new JessAnnotationHover();
  }


  /**
   * The same hover is returned for every content type.
   */
  public ITextHover getTextHover(ISourceViewer sourceViewer, String contentType) {
    // A new hover is built on every call.
    return new JessTextHover(m_editor);
  }

  public IContentFormatter getContentFormatter(ISourceViewer sourceViewer) {
    ContentFormatter formatter = new ContentFormatter();
    // Like content assist, formatting is set up only for the default content type.
    formatter.setFormattingStrategy(new JessFormattingStrategy(), 
                                    IDocument.DEFAULT_CONTENT_TYPE);
    return formatter;
  }

  public IAutoEditStrategy[] getAutoEditStrategies(ISourceViewer sourceViewer,
                                                   String contentType) 
  {
    // Every content type gets the same single strategy, as a new instance on each call.
    return new IAutoEditStrategy[] {
      new JessAutoEditStrategy()
      };
  }
}
