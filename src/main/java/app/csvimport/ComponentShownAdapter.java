/*
 * Triggers the first CSV preview once the import dialog becomes visible, after its constructor has
 * stored the file.
 */
package app.csvimport;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class ComponentShownAdapter extends ComponentAdapter {
  private CsvImportDialog dialog;

  ComponentShownAdapter(final CsvImportDialog dialog) {
    super();
    this.dialog = dialog;
  }

  @Override
  public final void componentShown(final ComponentEvent e) {
    dialog.loadPreview();
  }
}
