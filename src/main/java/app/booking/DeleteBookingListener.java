/*
 * Deletes the bookings behind the selected booking lines after a confirmation, then reloads the
 * account list. Nothing happens if no line is selected or the user declines.
 */
package app.booking;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import Tools.swing.AppHelper;
import accounting.ledger.Booking;

final class DeleteBookingListener implements ActionListener {

	private AccountBookingFrame owner;
	DeleteBookingListener(AccountBookingFrame frame) {
		owner = frame;
	}

	@Override
    public final void actionPerformed(ActionEvent e) {
		AccountBookingFrame frame = owner;
		// The rows are booking lines: the bookings they belong to (ID_BUCHUNG) are deleted.
		final ArrayList ids = new ArrayList();
		for (int row : frame.bookingsTable.getTable().getSelectedRows()) {
			Object id = frame.bookingsTable.getExtraValue(row);
			// Lines of the same booking yield its id once: three selected lines of two bookings
			// ask about "2 Buchungen" and delete two.
			if (!ids.contains(id)) {
				ids.add(id);
			}
		}
		if (!ids.isEmpty() && AppHelper.showConfirmMessage("Löschen bestätigen", ids.size() + " Buchungen wirklich löschen?")) {
			AppHelper.deleteInBatches(Booking.tableName, ids);
			frame.reloadAccounts();
		}
    }

}
