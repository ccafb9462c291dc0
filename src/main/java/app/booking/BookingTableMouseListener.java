/*
 * On a double click in the booking table, opens the booking dialog for the selected row and
 * reloads the grid if the dialog returns true.
 */
package app.booking;

import java.awt.event.MouseAdapter;

import accounting.ledger.Booking;
import Tools.gui.view.ViewOpener;

final class BookingTableMouseListener extends MouseAdapter {

    private BookingFrame frame;
    
    BookingTableMouseListener(BookingFrame frame) {
        this.frame = frame;
    }
    
    //<editor-fold defaultstate="collapsed" desc="GUI-Actions">
    @Override
    public final void mouseReleased(java.awt.event.MouseEvent e) {
        BookingFrame f;
        int id;
        Booking b;
        boolean b1;
        // The checks short-circuit: a single click, an id with no matching booking, or a false
        // dialog result each skip the reload. false is passed here where the new-booking action
        // passes true.
        if (e.getClickCount()==2
                && (b = Booking.findById(id = (f = frame).resultGrid.getSelectedId())) != null
                && (b1 = ViewOpener.open(f, NewBookingAction.class, b, false, null))) {
            f.resultGrid.reload();
        }
    }
    //</editor-fold>
}
