package app.booking;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Reloads the accounts with the current filters.
 */
final class ClearSearchListener implements ActionListener {

	private AccountBookingFrame owner;
	ClearSearchListener(AccountBookingFrame frame) {
		owner = frame;
	}

	@Override
    public final void actionPerformed(ActionEvent e) {
		AccountBookingFrame frame = owner;
		frame.reloadAccounts();
    }

}
