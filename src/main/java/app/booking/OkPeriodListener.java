/*
 * Reloads the accounts when OK is pressed; reloadAccounts reads the from/to period fields anew
 * each time.
 */
package app.booking;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OkPeriodListener implements ActionListener {

	private AccountBookingFrame owner;
	OkPeriodListener(AccountBookingFrame frame) {
		owner = frame;
	}

	@Override
    public final void actionPerformed(ActionEvent e) {
		AccountBookingFrame frame = owner;
		frame.reloadAccounts();
    }

}
