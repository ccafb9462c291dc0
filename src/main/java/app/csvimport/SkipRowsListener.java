/*
 * Reparses the preview when Enter is pressed in the skip-rows field, applying the new skip count.
 */
package app.csvimport;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SkipRowsListener implements ActionListener {
  private CsvImportDialog dialog;

  SkipRowsListener(final CsvImportDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(final ActionEvent e) {
    dialog.loadPreview();
  }
}
