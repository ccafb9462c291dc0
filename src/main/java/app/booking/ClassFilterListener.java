/*
 * Reloads the accounts whenever the class combo box fires an action, so the chosen class applies
 * at once.
 */
package app.booking;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ClassFilterListener implements ActionListener {

	private AccountBookingFrame owner;
	ClassFilterListener(AccountBookingFrame frame) {
		owner = frame;
	}

	@Override
    public final void actionPerformed(ActionEvent e) {
		AccountBookingFrame frame = owner;
		frame.reloadAccounts();
    }

}
