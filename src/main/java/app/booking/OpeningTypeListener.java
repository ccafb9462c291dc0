/*
 * When the opening-balance radio is selected, retitles the owner's account chooser to ask which
 * account the opening balance applies to.
 */
package app.booking;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OpeningTypeListener implements ActionListener {

    private NewBookingPanel owner;

    OpeningTypeListener(NewBookingPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        if (this.owner.openingBalanceRadio.isSelected()) {
            this.owner.accountChooser.setTitle("Anfangsbestand gilt für welches Konto?");
        }
    }
}
