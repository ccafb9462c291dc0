package app.booking;

import Tools.gui.view.ViewOpener;

import accounting.ledger.Booking;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;

final class NewBookingListener implements ActionListener {

	private AccountBookingFrame owner;
	NewBookingListener(AccountBookingFrame frame) {
		owner = frame;
	}

	@Override
    public final void actionPerformed(ActionEvent e) {
		AccountBookingFrame frame = owner;
		Booking booking = new Booking();
		// A new booking starts with today's date and a preset text.
		booking.date = Calendar.getInstance();
		booking.description = "Buchung ABC";
		// On true, the frame reloads. The booking table lists lines, not bookings, so no row is
		// selected by the booking's id.
		boolean ok = ViewOpener.open(frame, NewBookingAction.class, booking, true, null);
		if (ok) {
			frame.load();
		}
    }

}
