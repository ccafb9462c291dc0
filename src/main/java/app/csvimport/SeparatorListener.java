/*
 * Reparses the preview when the separator combo fires, so the table splits columns on the new
 * character.
 */
package app.csvimport;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SeparatorListener implements ActionListener {
  private CsvImportDialog dialog;

  SeparatorListener(final CsvImportDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(final ActionEvent e) {
    dialog.loadPreview();
  }
}
