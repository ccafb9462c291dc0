/*
 * Cancel handler for the mapping dialog: it sets columnIndexes to null, which getColumnIndexes
 * then returns, and hides the dialog.
 */
package app.csvimport;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MappingCancelListener implements ActionListener {
  private ColumnMappingDialog dialog;

  MappingCancelListener(final ColumnMappingDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(final ActionEvent e) {
    dialog.columnIndexes = null;
    dialog.setVisible(false);
  }
}
