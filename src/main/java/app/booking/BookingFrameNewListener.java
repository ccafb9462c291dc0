package app.booking;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import accounting.ledger.Booking;
import Tools.gui.view.ViewOpener;

final class BookingFrameNewListener implements ActionListener {

    private BookingFrame frame;
    BookingFrameNewListener(BookingFrame frame) {
        this.frame = frame;
    }
    
    //<editor-fold defaultstate="collapsed" desc="GUI-Actions">
    @Override
    public final void actionPerformed(ActionEvent e) {
        Booking booking = new Booking();
        // The booking is passed to the dialog and then used for its id. On a true result the new
        // booking's row is selected after the reload.
        if (ViewOpener.open(frame,
                NewBookingAction.class, booking, true, null)) {
            frame.load();
            frame.resultGrid.selectRowById(booking.id);
        }
    }
    //</editor-fold>
}
