/*
 * Shows a selection dialog of the distinct manufacturer values stored in R_ARTIKEL, sorted
 * ascending. A chosen value goes into the form's manufacturer field, and cancelling leaves the
 * field as it was.
 */
package app.article.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import Tools.dialog.SelectionDialog;
import Tools.swing.AppHelper;

final class ManufacturerButtonListener implements ActionListener {

  private ArticleForm form;

  ManufacturerButtonListener(ArticleForm form) {
    this.form = form;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    Object value = new SelectionDialog("Hersteller wählen...",
        AppHelper.queryDistinctValues(1000, "R_ARTIKEL", "HERSTELLER", "HERSTELLER ASC", null)).showDialog();
    if (value != null) {
      form.manufacturerField.setText(value.toString());
    }
  }
}
