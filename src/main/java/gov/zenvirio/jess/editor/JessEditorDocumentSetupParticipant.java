/*
 * Prepares each Jess document on creation: a FastPartitioner driven by JessPartitionScanner is
 * connected and registered under its own partitioning name, and SELECTION and TEMPLATE position
 * categories get default updaters so their positions shift with edits.
 */
package gov.zenvirio.jess.editor;

import org.eclipse.core.filebuffers.IDocumentSetupParticipant;
import org.eclipse.jface.text.DefaultPositionUpdater;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentExtension3;
import org.eclipse.jface.text.IDocumentPartitioner;
import org.eclipse.jface.text.rules.FastPartitioner;

public class JessEditorDocumentSetupParticipant implements IDocumentSetupParticipant
{

  public JessEditorDocumentSetupParticipant() {}

  /**
   * @see IDocumentSetupParticipant#setup(IDocument)
   */
  public void setup(IDocument document)
  {
    IDocumentPartitioner partitioner =
      new FastPartitioner(
        new JessPartitionScanner(),
        JessPartitionScanner.getLegalContentTypes());
    partitioner.connect(document);
    ((IDocumentExtension3)document).setDocumentPartitioner("JessEditorPartitioning", partitioner);
    document.addPositionCategory(JessEditorPlugin.SELECTION);
    document.addPositionCategory(JessEditorPlugin.TEMPLATE);
    document.addPositionUpdater(new DefaultPositionUpdater(JessEditorPlugin.SELECTION));
    document.addPositionUpdater(new DefaultPositionUpdater(JessEditorPlugin.TEMPLATE));
  }

}
