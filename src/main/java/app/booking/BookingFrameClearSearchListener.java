/*
 * Action for the clear-search button, which reloads the frame's result grid, the same call the
 * refresh button makes.
 */
package app.booking;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class BookingFrameClearSearchListener implements ActionListener {

    private BookingFrame frame;
    BookingFrameClearSearchListener(BookingFrame frame) {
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
