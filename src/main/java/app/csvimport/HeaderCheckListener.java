/*
 * Reparses the preview each time the header checkbox is clicked, so column names are taken from
 * the first line or not.
 */
package app.csvimport;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HeaderCheckListener implements ActionListener {
  private CsvImportDialog dialog;

  HeaderCheckListener(final CsvImportDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(final ActionEvent e) {
    dialog.loadPreview();
  }
}
