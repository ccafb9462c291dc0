/*
 * Confirms the CSV dialog: it rereads the file with the current options, stores the model for
 * getTableModel, and hides the dialog.
 */
package app.csvimport;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OkListener implements ActionListener {
  private CsvImportDialog dialog;

  OkListener(final CsvImportDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(final ActionEvent e) {
    // -1 reads all rows, not only the preview
    dialog.tableModel = dialog.buildTableModel(-1);
    dialog.setVisible(false);
  }
}
