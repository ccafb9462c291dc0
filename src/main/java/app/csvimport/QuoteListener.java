/*
 * Reparses the preview when an entry is picked in the quote combo, applying the new quote
 * character.
 */
package app.csvimport;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class QuoteListener implements ActionListener {
  private CsvImportDialog dialog;

  QuoteListener(final CsvImportDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(final ActionEvent e) {
    dialog.loadPreview();
  }
}
