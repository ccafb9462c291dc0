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
        // Only a double click opens a booking. The rows are booking lines, so the booking is found
        // by the line's ID_BUCHUNG; nothing opens without one.
        if (e.getClickCount() == 2) {
            Integer id = (Integer) frame.bookingsTable.getExtraValue(frame.bookingsTable.getTable().getSelectedRow());
            Booking booking = Booking.findById(id == null ? 0 : id);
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
