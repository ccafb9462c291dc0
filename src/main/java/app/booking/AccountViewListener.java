/*
 * Toolbar action that opens a confirm dialog holding a new account search panel.
 */
package app.booking;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import Tools.dialog.ConfirmDialog;

final class AccountViewListener implements ActionListener {

    private BookingFrame frame;
    
    AccountViewListener(BookingFrame frame) {
        this.frame = frame;
    }
    
    //<editor-fold defaultstate="collapsed" desc="GUI-Actions">
    @Override
    public final void actionPerformed(ActionEvent e) {
        // A fresh panel is built on every click, so no search state carries over between openings.
        ConfirmDialog.showDialog(new app.booking.AccountSearchPanel(null));
    }
    //</editor-fold>
}
