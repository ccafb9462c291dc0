/*
 * Retitles the owner's account chooser for an opening balance, acting only if the opening-balance
 * radio is the selected one when this radio's action fires.
 */
package app.booking;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExpenseTypeListener implements ActionListener {

    private NewBookingPanel owner;

    ExpenseTypeListener(NewBookingPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        if (this.owner.openingBalanceRadio.isSelected()) {
            this.owner.accountChooser.setTitle("Anfangsbestand gilt für welches Konto?");
        }
    }
}
