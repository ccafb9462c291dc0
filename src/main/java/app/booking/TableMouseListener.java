package app.booking;

import Tools.gui.view.ViewOpener;

import accounting.ledger.Booking;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class TableMouseListener extends MouseAdapter {

	private AccountBookingFrame owner;
	TableMouseListener(AccountBookingFrame frame) {
		owner = frame;
	}

	@Override
	public final void mouseReleased(MouseEvent e){
		AccountBookingFrame frame = owner;
        // Only a double click opens a booking. Nothing opens when no booking is found for the
        // selected id.
        if (e.getClickCount() == 2) {
            int id = frame.bookingsTable.getSelectedId();
            Booking booking = Booking.findById(id);
            if (booking!=null) {
            	// Accounts are reloaded only when the dialog returns true.
            	boolean load = ViewOpener.open(frame, NewBookingAction.class, booking,  false, null);
            	if (load) {
            		frame.reloadAccounts();
            	}
            }

        }
    }

}
