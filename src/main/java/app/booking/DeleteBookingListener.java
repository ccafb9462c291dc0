package app.booking;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DeleteBookingListener implements ActionListener {

	private AccountBookingFrame owner;
	DeleteBookingListener(AccountBookingFrame frame) {
		owner = frame;
	}

	@Override
    public final void actionPerformed(ActionEvent e) {
		AccountBookingFrame frame = owner;
		// Accounts are reloaded only after a delete succeeds.
		final boolean deleted = frame.bookingsTable.deleteSelected();
		if (deleted) {
			frame.reloadAccounts();
		}
    }

}
