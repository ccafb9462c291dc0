/*
 * Retitles the owner's account chooser for an opening balance, but only if the opening-balance
 * radio is the selected one when this radio's action fires.
 */
package app.booking;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RevenueTypeListener implements ActionListener {

    private NewBookingPanel owner;

    RevenueTypeListener(NewBookingPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        if (this.owner.openingBalanceRadio.isSelected()) {
            this.owner.accountChooser.setTitle("Anfangsbestand gilt für welches Konto?");
        }
    }
}
