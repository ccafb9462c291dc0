/*
 * Setting null leaves the field empty, and the reload must follow because a programmatic setText
 * triggers no key listener.
 */
package app.booking;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Empties the account search and reloads the accounts.
 */
final class ClearSearchListener implements ActionListener {

	private AccountBookingFrame owner;
	ClearSearchListener(AccountBookingFrame frame) {
		owner = frame;
	}

	@Override
    public final void actionPerformed(ActionEvent e) {
		AccountBookingFrame frame = owner;
		frame.accountSearchField.setText(null);
		frame.reloadAccounts();
    }

}
