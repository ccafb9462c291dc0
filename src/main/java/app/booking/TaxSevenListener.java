/*
 * Runs when the 7% radio is chosen, also through selectRateFor's doClick. It enables the
 * tax-account combo and replaces its model with the tax accounts for rate 7 that fit the side
 * carrying tax.
 */
package app.booking;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.DefaultComboBoxModel;

import accounting.ledger.Account;

final class TaxSevenListener implements ActionListener {

    private BookingDetailPanel owner;

    TaxSevenListener(BookingDetailPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        if (e.getSource() == this.owner.noTaxRadio) {
            this.owner.taxAccountCombo.setSelectedIndex(-1);
            this.owner.taxAccountCombo.setEnabled(false);
            return;
        }

        this.owner.taxAccountCombo.setEnabled(true);

        ArrayList accounts = null;

        // Output tax accounts belong to a revenue debitAccount, input tax accounts to an expense
        // creditAccount; the debit side wins if both hold.
        if (this.owner.debitHasTax()) {
            accounts = Account.findOutputTaxAccounts(this.owner.selectedTaxRate());
        } else if (this.owner.creditHasTax()) {
            accounts = Account.findInputTaxAccounts(this.owner.selectedTaxRate());
        }

        DefaultComboBoxModel model;

        // When neither side carries tax, the combo is left enabled with an empty model.
        if (accounts == null) {
            model = new DefaultComboBoxModel();
        } else {
            model = new DefaultComboBoxModel(accounts.toArray());
        }

        this.owner.taxAccountCombo.setModel(model);
    }
}
