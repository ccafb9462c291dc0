/*
 * Refresh button action that re-runs the result grid's query so the table shows current bookings.
 */
package app.booking;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class BookingFrameRefreshListener implements ActionListener {

    private BookingFrame frame;
    BookingFrameRefreshListener(BookingFrame frame) {
        this.frame = frame;
    }
    
    //<editor-fold defaultstate="collapsed" desc="GUI-Actions">
    @Override
    public final void actionPerformed(ActionEvent e) {
        // The call needs loadContent to have created resultGrid.
        BookingFrame f;
        (f = frame).resultGrid.reload();
    }
    //</editor-fold>
}
