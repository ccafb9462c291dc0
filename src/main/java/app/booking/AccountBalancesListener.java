/*
 * Toolbar action that asks the ledger's booking lines to recalculate account balances.
 */
package app.booking;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import accounting.ledger.BookingLine;

final class AccountBalancesListener implements ActionListener {

    private BookingFrame frame;
    
    AccountBalancesListener(BookingFrame frame) {
        this.frame = frame;
    }
    
    //<editor-fold defaultstate="collapsed" desc="GUI-Actions">
    @Override
    public final void actionPerformed(ActionEvent e) {
        // This is a static call, so no state of the frame is read or refreshed here.
        BookingLine.recalculateBalances();
    }
    //</editor-fold>
}
