/*
 * Makes any edit damage its entire partition, so the scanner recolors the whole partition rather
 * than the smaller region the base damager-repairer computes.
 */
package gov.zenvirio.jess.editor;

import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITypedRegion;
import org.eclipse.jface.text.rules.DefaultDamagerRepairer;
import org.eclipse.jface.text.rules.ITokenScanner;

class JessDefaultDamagerRepairer extends DefaultDamagerRepairer
{

  public JessDefaultDamagerRepairer(ITokenScanner scanner)
  {
    super(scanner);
  }

  public IRegion getDamageRegion(
    ITypedRegion partition,
    DocumentEvent e,
    boolean documentPartitioningChanged)
  {
    return partition;
  }

}
