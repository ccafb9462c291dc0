/*
 * Reloads the tax-account combo when Enter is pressed in the other-rate field. With the 0% radio
 * selected it clears and disables the combo. Otherwise it enables the combo and loads output tax
 * accounts when debitHasTax holds, input tax accounts when creditHasTax holds, and none otherwise.
 */
package app.booking;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.DefaultComboBoxModel;

import accounting.ledger.Account;

final class OtherRateFieldListener implements ActionListener {

    private BookingDetailPanel owner;

    OtherRateFieldListener(BookingDetailPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        if (this.owner.noTaxRadio.isSelected()) {
            this.owner.taxAccountCombo.setSelectedIndex(-1);
            this.owner.taxAccountCombo.setEnabled(false);
            return;
        }

        this.owner.taxAccountCombo.setEnabled(true);

        ArrayList accounts = null;

        if (this.owner.debitHasTax()) {
            // selectedTaxRate reads the radios, so the typed rate only counts while anderer is
            // selected; otherwise 7, 19 or null is passed.
            accounts = Account.findOutputTaxAccounts(this.owner.selectedTaxRate());
        } else if (this.owner.creditHasTax()) {
            accounts = Account.findInputTaxAccounts(this.owner.selectedTaxRate());
        }

        DefaultComboBoxModel model;

        // A null list, whether returned by a lookup or left because neither side carries tax,
        // becomes an empty model, so no old entries survive the reload.
        if (accounts == null) {
            model = new DefaultComboBoxModel();
        } else {
            model = new DefaultComboBoxModel(accounts.toArray());
        }

        this.owner.taxAccountCombo.setModel(model);
    }
}
