/*
 * Passes toolbar clicks to RecordPanel.runAction by action command, and once a list selection
 * settles it refreshes the form through showSelected.
 */
package app.cylinder.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/** Schaltflaechen und Listenauswahl eines Stammdatenreiters */
final class RecordPanelListener implements ActionListener, ListSelectionListener
{
  private final RecordPanel panel;

  RecordPanelListener(RecordPanel panel)
  {
    this.panel=panel;
  }

  public void actionPerformed(ActionEvent e)
  {
    panel.runAction(e.getActionCommand());
  }

  public void valueChanged(ListSelectionEvent e)
  {
    // Events fired while the selection is still adjusting are skipped, so the form is filled once
    // per change.
    if (!e.getValueIsAdjusting()) panel.showSelected();
  }
}
