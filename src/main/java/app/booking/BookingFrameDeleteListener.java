/*
 * Delete button action that removes the selected rows from the result grid, then reloads it so the
 * table shows the remaining bookings.
 */
package app.booking;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class BookingFrameDeleteListener implements ActionListener {

    private BookingFrame frame;
    BookingFrameDeleteListener(BookingFrame frame) {
        this.frame = frame;
    }
    
    //<editor-fold defaultstate="collapsed" desc="GUI-Actions">
    @Override
    public final void actionPerformed(ActionEvent e) {
        // The grid reloads only when deleteSelected returns true; a false result leaves the table
        // unchanged.
        if (frame.resultGrid.deleteSelected()) {
            frame.resultGrid.reload();
        }
    }
    //</editor-fold>
}
