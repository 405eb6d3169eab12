/*
 * Provides the Jess source editor. The constructor installs the Jess viewer configuration and
 * plugin preferences and subscribes to the plugin-wide outline selection mediator.
 * createPartControl builds a folding ProjectionViewer, wraps its document in a JessModel and
 * refreshes that model through touch, and createActions adds content assist, bracket painting,
 * auto-pairing listeners and a shared typing listener. Caret lookups use the model's refreshed
 * expression descriptors, which drive outline navigation, expandSelection and
 * prettyPrintConstruct; dispose undoes the painters, the subscription and the model.
 */
package gov.zenvirio.jess.editor;

import gov.zenvirio.jess.editor.formatting.JessFormattingStrategy;
import gov.zenvirio.jess.editor.model.ExpressionDescriptor;
import gov.zenvirio.jess.editor.model.JessModel;
import gov.zenvirio.jess.editor.outline.JessOutlinePage;
import gov.zenvirio.jess.editor.outline.OutlineSelectionMediator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.ResourceBundle;

import jess.Named;
import jess.PrettyPrinter;
import jess.Visitable;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.resource.StringConverter;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextViewerExtension5;
import org.eclipse.jface.text.IUndoManager;
import org.eclipse.jface.text.PaintManager;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.IVerticalRuler;
import org.eclipse.jface.text.source.LineNumberRulerColumn;
import org.eclipse.jface.text.source.MatchingCharacterPainter;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.jface.text.source.projection.ProjectionAnnotationModel;
import org.eclipse.jface.text.source.projection.ProjectionSupport;
import org.eclipse.jface.text.source.projection.ProjectionViewer;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.editors.text.TextEditor;
import org.eclipse.ui.texteditor.AbstractTextEditor;
import org.eclipse.ui.texteditor.ContentAssistAction;
import org.eclipse.ui.texteditor.ITextEditorActionDefinitionIds;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;

/**
 * A source editor for files written in the Jess language.
 */
public class JessEditor extends TextEditor
  implements ISelectionChangedListener
{
  public static final String BUNDLE_NAME =
    "gov.zenvirio.jess.editor.JessEditor";

  private static ResourceBundle s_resourceBundle =
    ResourceBundle.getBundle(BUNDLE_NAME);

  /**
   * Plugin-wide token manager supplying SWT colors for the background, rulers and bracket
   * painters, and passed to the viewer configuration.
   */
  private final ITokenManager m_tokenManager =
    JessEditorPlugin.getDefault().getTokenManager();

  private PaintManager m_paintManager;
  /**
   * Installed bracket painters, or null while highlighting is off; lets stopBracketHighlighting
   * find and remove them.
   */
  private ArrayList m_bracketPainters;
  private JessOutlinePage m_outlinePage;
  private TypingListener m_typingListener;
  private ProjectionSupport m_projectionSupport;
  /**
   * Captured after projection is toggled on in createPartControl; null before that.
   */
  private ProjectionAnnotationModel m_projectionAnnotationModel;
  /**
   * Set in createPartControl or setModel; getAdapter, getExpressionStarts and dispose check it for
   * null.
   */
  private JessModel m_model;

  public JessEditor()
  {
    super();
    setSourceViewerConfiguration(
      new JessSourceViewerConfiguration(m_tokenManager, this));
    setPreferenceStore(JessEditorPlugin.getDefault().getPreferenceStore());

    setRulerContextMenuId("#JessEditorRulerContext");
    // The mediator is plugin-wide, so this registration has to be undone in dispose.
    OutlineSelectionMediator mediator =
      JessEditorPlugin.getDefault().getOutlineSelectionMediator();
    mediator.addSelectionChangedListener(this);
  }

  public IFile getFile()
  {
    IEditorInput input = getEditorInput();
    // A null input is only logged; null is not an IFileEditorInput, so null is returned, as for
    // any non-file input.
    if (input == null)
    {
      JessEditorPlugin.log(new Exception("Null EditorInput"));
    }

    if (input instanceof IFileEditorInput)
    {
      return ((IFileEditorInput)input).getFile();
    }
    else
    {
      return null;
    }
  }

  /**
   * Answering true makes the base editor treat every preference change as affecting the text
   * presentation, so colors are refreshed each time.
   */
  protected boolean affectsTextPresentation(PropertyChangeEvent event)
  {
    return true;
  }

  protected void handlePreferenceStoreChanged(PropertyChangeEvent event)
  {
    // Tokens are updated first so the redraw from the base handler already uses the new colors;
    // the widget background is then reapplied separately.
    m_tokenManager.handlePreferenceStoreChanged(event);
    super.handlePreferenceStoreChanged(event);
    applyColorPreferences();
  }

  private void applyColorPreferences()
  {
    String rgbString =
      getPreferenceStore().getString(AbstractTextEditor.PREFERENCE_COLOR_BACKGROUND);

    // An empty preference is skipped; the viewer and widget checks cover calls made before the
    // part control exists.
    if (rgbString != null && rgbString.length() > 0)
    {
      RGB rgb = StringConverter.asRGB(rgbString);
      Color background =
        JessEditorPlugin.getDefault().getTokenManager().getColor(rgb);

      ISourceViewer viewer = getSourceViewer();
      if (viewer != null)
      {
        StyledText widget = viewer.getTextWidget();
        if (widget != null)
        {
          widget.setBackground(background);
        }
      }
    }

  }

  public void createPartControl(Composite parent)
  {
    // The base call creates the viewer through createSourceViewer, which is what makes the
    // ProjectionViewer cast below hold.
    super.createPartControl(parent);
    
    applyColorPreferences();
    
    // Add support for projections (code folding)
    //
    ProjectionViewer viewer = (ProjectionViewer)getSourceViewer();
    m_projectionSupport =
      new ProjectionSupport(
        viewer,
        getAnnotationAccess(),
        getSharedColors());
    m_projectionSupport.install();
    // TOGGLE switches projection mode on, after which the viewer's projection annotation model is
    // read.
    viewer.doOperation(ProjectionViewer.TOGGLE);
    m_projectionAnnotationModel = viewer.getProjectionAnnotationModel();

    // The model needs the viewer's document, so it is built only after the base part control
    // exists.
    m_model = new JessModel(viewer.getDocument());
    m_model.setEditor(this);

    viewer.getDocument().addDocumentListener(new TouchDocumentListener(m_model));
    touch();
  }

  /**
   * We need to subclass createSourceViewer in order to use ProjectionViewer
   * instead of SourceViewer. 
   */
  protected ISourceViewer createSourceViewer(
    Composite parent,
    IVerticalRuler ruler,
    int styles)
  {
    ISourceViewer viewer =
      new ProjectionViewer(parent, ruler, getOverviewRuler(), true, styles);
    // Called for its side effect of creating the decoration support tied to this viewer; the
    // return value is not needed.
    getSourceViewerDecorationSupport(viewer);
    return viewer;
  }

  protected void initializeLineNumberRulerColumn(LineNumberRulerColumn column)
  {
    String colorName =
      getPreferenceStore().getString(
        AbstractTextEditor.PREFERENCE_COLOR_FOREGROUND);
    RGB rgb = StringConverter.asRGB(colorName);
    column.setForeground(m_tokenManager.getColor(rgb));

    colorName =
      getPreferenceStore().getString(
        AbstractTextEditor.PREFERENCE_COLOR_BACKGROUND);
    rgb = StringConverter.asRGB(colorName);
    column.setBackground(m_tokenManager.getColor(rgb));
  }

  protected void createActions()
  {
    super.createActions();

    // Texts are looked up in the bundle under the "ContentAssist." key prefix, and the definition
    // id ties the action to the content-assist key binding.
    ContentAssistAction action =
      new ContentAssistAction(
        s_resourceBundle,
        "ContentAssist.",
        this);
    action.setActionDefinitionId(ITextEditorActionDefinitionIds.CONTENT_ASSIST_PROPOSALS);
    setAction("ContentAssistProposal", action);

    ISourceViewer sourceViewer = getSourceViewer();
    // The paint manager has to exist before startBracketHighlighting, because add registers each
    // painter with it.
    m_paintManager = new PaintManager(sourceViewer);

    startBracketHighlighting();

    sourceViewer.getTextWidget().addVerifyKeyListener(
      new PairedCharacterListener(this, '(', ')'));

    sourceViewer.getTextWidget().addVerifyKeyListener(
      new PairedCharacterListener(this, '{', '}'));

    sourceViewer.getTextWidget().addKeyListener(
      new QuoteCharacterListener(this, '\"'));

    // One lazily created TypingListener receives key, mouse and selection events, so every caret
    // change reaches the same instance.
    sourceViewer.getTextWidget().addKeyListener(getTypingListener());
    sourceViewer.getTextWidget().addMouseListener(getTypingListener());
    sourceViewer.getSelectionProvider().addSelectionChangedListener(
      getTypingListener());
  }

  protected void initializeKeyBindingScopes()
  {
    setKeyBindingScopes(new String[] { "gov.zenvirio.jess.editor.context" });
  }

  public void resetTimer()
  {
    // Simulates a key release with a null event, so this path relies on keyReleased accepting
    // null.
    getTypingListener().keyReleased(null);
  }

  private TypingListener getTypingListener()
  {
    if (m_typingListener == null)
    {
      m_typingListener = new TypingListener(this);
    }

    return m_typingListener;
  }

  private void startBracketHighlighting()
  {
    // The null check makes repeated calls install the painters only once.
    if (m_bracketPainters == null)
    {
      m_bracketPainters = new ArrayList();
      add(
        new MatchingCharacterPainter(
          getSourceViewer(),
          new JessPairMatcher('(', ')')));
      add(
        new MatchingCharacterPainter(
          getSourceViewer(),
          new JessPairMatcher('{', '}')));
    }
  }

  private void add(MatchingCharacterPainter painter)
  {
    String rgbString =
      getPreferenceStore().getString(AbstractTextEditor.PREFERENCE_COLOR_FOREGROUND);
    RGB rgb = StringConverter.asRGB(rgbString);
    // Painters use the editor foreground color and are tracked in the list so they can be removed
    // later.
    painter.setColor(JessEditorPlugin.getDefault().getTokenManager().getColor(rgb));

    m_paintManager.addPainter(painter);
    m_bracketPainters.add(painter);
  }

  private void stopBracketHighlighting()
  {
    if (m_bracketPainters != null)
    {
      Iterator it = m_bracketPainters.iterator();
      MatchingCharacterPainter painter;
      while (it.hasNext())
      {
        painter = (MatchingCharacterPainter)it.next();
        m_paintManager.removePainter(painter);
        // Each painter is taken out of the paint manager, deactivated with a redraw and disposed;
        // clearing the list afterwards lets startBracketHighlighting install fresh painters.
        painter.deactivate(true);
        painter.dispose();
      }
      m_bracketPainters = null;
    }
  }

  public Object getAdapter(Class key)
  {
    if (key.equals(IContentOutlinePage.class))
    {
      IEditorInput input = getEditorInput();
      // The outline page is created once, and only when input and model exist; before
      // createPartControl this returns null.
      if (input != null && m_outlinePage == null && m_model != null)
      {
        m_outlinePage = new JessOutlinePage(m_model);
      }

      return m_outlinePage;
    }
    else
    {
      return super.getAdapter(key);
    }
  }

  public void dispose()
  {
    // Painters are removed while the viewer still exists, then the mediator subscription and the
    // model are released before the base editor disposes.
    stopBracketHighlighting();
    OutlineSelectionMediator mediator =
      JessEditorPlugin.getDefault().getOutlineSelectionMediator();
    mediator.removeSelectionChangedListener(this);
    // m_model is null when createPartControl never ran.
    if (m_model != null)
    {
      m_model.dispose();
    }
    super.dispose();
  }

  public IDocument getDocument()
  {
    ISourceViewer viewer = getSourceViewer();
    return viewer == null ? null : viewer.getDocument();
  }

  public void setFocus()
  {
    super.setFocus();
    resetTimer();
  }

  public void doSave(IProgressMonitor progressMonitor)
  {
    super.doSave(progressMonitor);
    // Refreshes expression starts and annotations from the saved text.
    touch();
  }

  void touch()
  {
    IDocument document = getDocument();

    if (document != null)
    {
      // Holding the document's monitor keeps the clear and refresh from interleaving with other
      // code that synchronizes on the same document.
      synchronized (document)
      {
        m_model.clearExpressionStarts();
        m_model.refreshAnnotations();
      }
    }
  }

  public void format()
  {
    ProjectionViewer viewer = (ProjectionViewer)getSourceViewer();
    // Every folded region, from offset 0 to the document length, is expanded before the viewer's
    // FORMAT operation runs.
    viewer.getProjectionAnnotationModel().expandAll(
      0,
      viewer.getDocument().getLength());

    viewer.doOperation(ISourceViewer.FORMAT);
  }

  public SourceViewer getViewer()
  {
    return (SourceViewer) super.getSourceViewer();
  }
  
  public ExpressionDescriptor[] getExpressionStarts()
  {
    // Null when no model exists yet; getExpressionAroundCursor treats that as no expression.
    if(m_model != null)
    {
      return m_model.getRefreshedExpressionStarts();
    }
    return null;
  }
  
  public ExpressionDescriptor getExpressionAroundCursor()
  {
    ExpressionDescriptor[]  descriptors = getExpressionStarts();
    if (descriptors != null)
    {
      int position = getDocumentOffsetAtCaret();

      for (int i = 0; i < descriptors.length; i++)
      {
        ExpressionDescriptor desc = descriptors[i];

        // Both ends are inclusive and the first match in array order wins; for a descriptor
        // spanning 5 to 20, caret offsets 5 through 20 all select it.
        if (position >= desc.getStart() && position <= desc.getEnd())
        {
          return desc;
        }
      }
      
      return null;
    }
    
    return null;
  }
  
  /**
   * Returns the caret position as an offset into the document (model).
   */
  public int getDocumentOffsetAtCaret()
  {
    SourceViewer viewer = getViewer();
    if ( viewer != null )
    {
      StyledText textWidget = viewer.getTextWidget();
      
      if ( textWidget != null )
      {
        // Widget offsets differ from model offsets when text is folded, so the caret is mapped
        // back when the viewer supports it; without a viewer or widget the result is 0.
        int position = textWidget.getCaretOffset();
        if ( viewer instanceof ITextViewerExtension5 )
        {
          position = ( ( ITextViewerExtension5 )viewer ).widgetOffset2ModelOffset( position );
        }

        return position;
      }
    }
    
    return 0;
  }
  
  public int getCaretOffsetAtDocument( int position )
  {
    SourceViewer viewer = getViewer();
    
    if ( viewer instanceof ITextViewerExtension5 )
    {
      // Reverse mapping from a model offset to a widget offset; the position is returned unchanged
      // when the viewer lacks the extension.
      position = ( ( ITextViewerExtension5 )viewer ).modelOffset2WidgetOffset( position );
    }
    
    return position;
  }
  
  public void selectionChanged( SelectionChangedEvent event )
  {
    if ( shouldRespond( event ) )
    {
      IStructuredSelection selection = ( IStructuredSelection )event.getSelection();
      Object item = selection.getFirstElement();
      
      if ( item instanceof ExpressionDescriptor )
      {
        ExpressionDescriptor desc = ( ExpressionDescriptor )item;
        try
        {
          // Identity comparison: when the caret already lies in the chosen descriptor the view is
          // left alone; otherwise the whole line holding the descriptor start is revealed and
          // selected.
          if ( getExpressionAroundCursor() != desc )
          {
            SourceViewer viewer = getViewer();
            IDocument document = viewer.getDocument();
            IRegion region =
              document.getLineInformationOfOffset( desc.getStart() );
            viewer.revealRange( region.getOffset(), region.getLength() );
            viewer.setSelectedRange( region.getOffset(), region.getLength() );
          }
        }
        catch ( BadLocationException e )
        {
          JessEditorPlugin.log( e );
        }
      }
    }
  }
  
  private boolean shouldRespond( SelectionChangedEvent event )
  {
    // The mediator is shared by all editors, so only non-empty structured selections from this
    // editor's own outline tree are handled.
    if ( m_outlinePage != null && 
         event.getSelectionProvider() == m_outlinePage.getTreeViewer() )
    {
      if ( event.getSelection().isEmpty() )
      {
        return false;
      }
      return ( event.getSelection() instanceof IStructuredSelection );
    }
    return false;

  }
  
  public ProjectionAnnotationModel getProjectionAnnotationModel()
  {
    return m_projectionAnnotationModel;
  }
  
  public JessModel getModel()
  {
    return m_model;
  }

  public void setModel(JessModel model)
  {
    // Only the field changes; nothing here passes the new model to the document listener or
    // outline page built earlier.
    m_model = model;
  }
  
  public void expandSelection()
  {
    ExpressionDescriptor desc = getExpressionAroundCursor();
    if ( desc != null )
    {
      // The selection begins one character before the descriptor start; for start 10 and length 15
      // it covers offsets 9 through 24.
      selectAndReveal( desc.getStart() - 1, desc.getLength() + 1 );
    }
  }

  public void prettyPrintConstruct()
  {
    ExpressionDescriptor desc = getExpressionAroundCursor();
    if (desc != null)
    {
      Named construct = desc.getConstruct();

      if (construct instanceof Visitable)
      {
        // Only Visitable constructs are pretty-printed; others leave the document untouched.
        String pretty = new PrettyPrinter((Visitable)construct).toString();

        selectAndReveal(desc.getStart() - 1, desc.getLength() + 1);

        try
        {
          IUndoManager undo = getViewer().getUndoManager();
          // The compound change makes the replacement undo as one step, and the inner finally
          // closes it even when replace throws.
          undo.beginCompoundChange();

          try
          {
            JessFormattingStrategy strategy = new JessFormattingStrategy();
            
            // The printer output is reformatted by JessFormattingStrategy and trimmed before it
            // replaces the same span expandSelection would select.
            pretty =
              strategy.format(pretty, true, "", new int[0])
              .trim();
            
            getDocument().replace(
              desc.getStart() - 1,
              desc.getLength() + 1,
              pretty);
            // The new text is selected by its own length, which can differ from the old span.
            selectAndReveal(desc.getStart() - 1, pretty.length());
          }
          finally
          {
            undo.endCompoundChange();
          }
        }
        catch (BadLocationException e)
        {
          JessEditorPlugin.log(e);
        }

      }
    }

  }
}
