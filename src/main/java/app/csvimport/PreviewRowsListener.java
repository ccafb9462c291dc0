/*
 * Reparses the preview when Enter is pressed in the preview-rows field, applying the new row
 * limit.
 */
package app.csvimport;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PreviewRowsListener implements ActionListener {
  private CsvImportDialog dialog;

  PreviewRowsListener(final CsvImportDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(final ActionEvent e) {
    dialog.loadPreview();
  }
}
