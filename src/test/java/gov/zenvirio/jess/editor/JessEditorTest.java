/*
 * Checks that the plugin's contributions are registered in a running workbench. Covered are the
 * editor's partitioning and comment color, and the commands and key bindings of its actions. Also
 * checked are the problem marker type and its resolutions, the preference pages, the templates and
 * the content assist proposals.
 */
package gov.zenvirio.jess.editor;

import gov.zenvirio.jess.editor.contentassist.JessContentAssistant;
import gov.zenvirio.jess.editor.model.JessModel;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.Command;
import org.eclipse.core.resources.IMarker;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.resource.StringConverter;
import org.eclipse.jface.text.IDocumentExtension3;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.keys.IBindingService;

/**
 * Starts each job from the workbench: the editor, its actions and keys, the marker type, the
 * preference pages and the templates.
 */
public class JessEditorTest extends JessEditorTestCase
{
  public void testOpensClpFileWithColouredComment() throws Exception
  {
    JessEditor editor = openEditor("; note\n(printout t \"hi\")\n");
    // A partitioner under this name shows that the document was set up by the Jess editor.
    assertNotNull(((IDocumentExtension3)editor.getDocument()).getDocumentPartitioner("JessEditorPartitioning"));
    StyleRange comment = editor.getViewer().getTextWidget().getStyleRangeAtOffset(2);
    // Offset 2 lies in "; note", which is drawn in the default comment color.
    assertEquals(StringConverter.asRGB("63,127,95"), comment.foreground.getRGB());
  }

  public void testActionsHaveMenuEntriesAndKeys() throws Exception
  {
    openEditor("(printout t 1)\n");
    ICommandService commands = (ICommandService)getPage().getWorkbenchWindow().getService(ICommandService.class);
    IBindingService bindings = (IBindingService)getPage().getWorkbenchWindow().getService(IBindingService.class);
    // Each id, prefixed with the plugin's namespace, must name a defined and handled command with
    // an active key binding.
    String[] ids = { "toggleComment", "format", "prettyPrint", "selectConstruct", "quickFix" };
    for (int i = 0; i < ids.length; i++)
    {
      String id = "gov.zenvirio.jess.editor." + ids[i];
      Command command = commands.getCommand(id);
      assertTrue(id, command.isDefined() && command.isHandled());
      assertNotNull(id, bindings.getBestActiveBindingFor(id));
    }
  }

  public void testProblemMarkerTypeHasResolutions() throws Exception
  {
    JessEditor editor = openEditor("(printout t 1)\n");
    IMarker marker = editor.getFile().createMarker(JessModel.JESS_PROBLEM_MARKER);
    // Resolutions are chosen by the errorCode attribute; 1002, the undefined-template warning,
    // offers two: an ordered and an unordered deftemplate.
    marker.setAttribute("gov.zenvirio.jess.editor.errorCode", 1002);
    assertTrue(marker.isSubtypeOf(IMarker.PROBLEM));
    assertEquals(2, IDE.getMarkerHelpRegistry().getResolutions(marker).length);
  }

  public void testPreferencePagesOpen() throws Exception
  {
    // The default template store holds seven templates; adding or removing one changes this count.
    assertEquals(7, JessEditorPlugin.getDefault().getTemplateStore().getTemplates().length);
    String[] pages = { "gov.zenvirio.jess.editor.preferences.EditorPreferencePage",
                       "gov.zenvirio.jess.editor.preferences.JessTemplatePreferencePage" };
    for (int i = 0; i < pages.length; i++)
    {
      PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(null, pages[i], null, null);
      // Not blocking makes open() return at once, so the page can be checked and the dialog closed
      // here.
      dialog.setBlockOnOpen(false);
      dialog.open();
      try
      {
        // A page control exists once the page class was found and created.
        assertNotNull(pages[i], ((org.eclipse.jface.preference.IPreferencePage)dialog.getSelectedPage()).getControl());
      }
      finally
      {
        dialog.close();
      }
    }
  }

  public void testContentAssistOffersConstructTemplates() throws Exception
  {
    JessEditor editor = openEditor("(def");
    // Offset 4 is the end of "(def", the prefix being completed.
    ICompletionProposal[] proposals =
      new JessContentAssistant(editor).computeCompletionProposals(editor.getViewer(), 4);
    List names = new ArrayList();
    for (int i = 0; i < proposals.length; i++)
    {
      names.add(proposals[i].getDisplayString());
    }
    // Template proposals show as "name - description", and the keyword proposal of the same
    // construct shows as the bare name.
    assertTrue(names.toString(), names.contains("defrule - A rule"));
    ICompletionProposal keyword = proposals[names.indexOf("defrule")];
    assertEquals("(defrule <name> [<comment>] [(declare ...)] <pattern>* => <action>*)",
                 keyword.getAdditionalProposalInfo());
    // Applying the keyword completes the typed prefix to "(defrule" and nothing more.
    keyword.apply(editor.getDocument());
    assertEquals("(defrule", editor.getDocument().get());
  }
}
