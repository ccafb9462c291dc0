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
        BookingFrame f;
        boolean b;
        Booking b2;
        // b2 is passed to the dialog and then used for its id. On a true result the new booking's
        // row is selected after the reload.
        if (b = ViewOpener.open((f = frame),
                NewBookingAction.class, b2 = new Booking(), true, null)) {
            f.load();
            f.resultGrid.selectRowById(b2.id);
        }
    }
    //</editor-fold>
}
