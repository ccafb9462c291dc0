/*
 * Runs when the 0% radio is clicked, which makes that radio the event source. It sets the
 * tax-account combo's selection to -1, meaning none, and disables the combo.
 */
package app.booking;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.DefaultComboBoxModel;

import accounting.ledger.Account;

final class TaxZeroListener implements ActionListener {

    private BookingDetailPanel owner;

    TaxZeroListener(BookingDetailPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        if (e.getSource() == this.owner.noTaxRadio) {
            // The list itself is kept; choosing 7% or 19% later replaces the model anyway.
            this.owner.taxAccountCombo.setSelectedIndex(-1);
            // PreviewListener reads the combo only while it is enabled, so a 0% booking goes to
            // the builder without a tax account.
            this.owner.taxAccountCombo.setEnabled(false);
            return;
        }

        this.owner.taxAccountCombo.setEnabled(true);

        ArrayList accounts = null;

        if (this.owner.debitHasTax()) {
            accounts = Account.findOutputTaxAccounts(this.owner.selectedTaxRate());
        } else if (this.owner.creditHasTax()) {
            accounts = Account.findInputTaxAccounts(this.owner.selectedTaxRate());
        }

        DefaultComboBoxModel model;

        if (accounts == null) {
            model = new DefaultComboBoxModel();
        } else {
            model = new DefaultComboBoxModel(accounts.toArray());
        }

        this.owner.taxAccountCombo.setModel(model);
    }
}
