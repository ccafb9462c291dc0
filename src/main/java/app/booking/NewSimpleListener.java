/*
 * Opens a confirm dialog holding a new booking panel; unlike the other new-booking button, it
 * neither reloads nor selects rows in the grid.
 */
package app.booking;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NewSimpleListener implements ActionListener {

    private BookingFrame frame;
    NewSimpleListener(BookingFrame frame) {
        this.frame = frame;
    }
    
    //<editor-fold defaultstate="collapsed" desc="GUI-Actions">
    @Override
    public final void actionPerformed(ActionEvent e) {
        Tools.dialog.ConfirmDialog.showDialog(new app.booking.NewBookingPanel());
    }
    //</editor-fold>
}
