/*
 * Re-runs the account query with the current search, class and period filters when refresh is
 * pressed.
 */
package app.booking;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshListener implements ActionListener {

	private AccountBookingFrame owner;
	RefreshListener(AccountBookingFrame frame) {
		owner = frame;
	}

	@Override
    public final void actionPerformed(ActionEvent e) {
		AccountBookingFrame frame = owner;
		frame.reloadAccounts();
    }

}
