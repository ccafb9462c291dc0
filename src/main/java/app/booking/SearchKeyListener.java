/*
 * Reloads the accounts on every key release in the search field, filtering as the user types.
 */
package app.booking;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class SearchKeyListener extends KeyAdapter {

	private AccountBookingFrame owner;
	SearchKeyListener(AccountBookingFrame frame) {
		owner = frame;
	}

	@Override
    public final void keyReleased(KeyEvent e) {
		AccountBookingFrame frame = owner;
		frame.reloadAccounts();
    }

}
