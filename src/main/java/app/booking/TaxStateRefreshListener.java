/*
 * Forwards any action from either of the owner's account fields to refreshTaxState; one instance
 * serves both fields.
 */
package app.booking;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TaxStateRefreshListener implements ActionListener {
    private BookingDetailPanel owner;

    TaxStateRefreshListener(BookingDetailPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        this.owner.refreshTaxState();
    }
}
