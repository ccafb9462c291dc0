/*
 * Confirms the mapping dialog. It collects each row's selected id, in column order, into a new
 * columnIndexes list, then hides the dialog so its modal constructor returns.
 */
package app.csvimport;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

final class MappingOkListener implements ActionListener {
  private ColumnMappingDialog dialog;

  MappingOkListener(final ColumnMappingDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(final ActionEvent e) {
    dialog.columnIndexes = new ArrayList();
    for (final Object element : dialog.mappings) {
      int selectedIndex = ((ColumnMapping) element).getSelectedId();
      dialog.columnIndexes.add(selectedIndex);
    }

    dialog.setVisible(false);
  }
}
