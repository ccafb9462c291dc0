/*
 * Opens the tax-rate settings in a confirm dialog. Only when the dialog is confirmed does it
 * reload the tax-rate items into the form's countsAsCombo, so that edited rates appear there.
 */
package app.article.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.contacts.ContactHelper;

import app.invoice.ui.TaxSettingsPanel;

import app.model.ComboItem;

import Tools.dialog.ConfirmDialog;

final class TaxRateButtonListener implements ActionListener {

  private ArticleForm form;

  TaxRateButtonListener(ArticleForm form) {
    this.form = form;
  }

  @SuppressWarnings("unchecked")
  @Override
  public final void actionPerformed(ActionEvent e) {
    boolean ok = ConfirmDialog.showDialog(new TaxSettingsPanel());
    if (ok) {
      ComboItem.setComboModel(ContactHelper.getVatRateItems(), form.countsAsCombo);
    }
  }
}
