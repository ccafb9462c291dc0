/*
 * Forwards the protocol panel's button commands to runAction and reloads the protocol when the key
 * selection settles.
 */
package app.cylinder.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/** Schaltflaechen und Schluesselauswahl der Ausgabe und Rueckgabe */
final class KeyProtocolListener implements ActionListener, ListSelectionListener
{
  private final KeyProtocolPanel panel;

  KeyProtocolListener(KeyProtocolPanel panel)
  {
    this.panel=panel;
  }

  public void actionPerformed(ActionEvent e)
  {
    panel.runAction(e.getActionCommand());
  }

  public void valueChanged(ListSelectionEvent e)
  {
    // Skipping adjusting events keeps a drag over several rows from reloading once per row.
    if (!e.getValueIsAdjusting()) panel.loadProtocol();
  }
}
