/*
 * Cancel handler for the CSV dialog: it nulls the table model, so getTableModel returns null, then
 * hides the dialog.
 */
package app.csvimport;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelListener implements ActionListener {
  private CsvImportDialog dialog;

  CancelListener(final CsvImportDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(final ActionEvent e) {
    dialog.tableModel = null;
    dialog.setVisible(false);
  }
}
