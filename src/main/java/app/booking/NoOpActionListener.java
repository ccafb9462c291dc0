/*
 * Action listener that ignores every event; the AccountField argument is accepted but not stored.
 */
package app.booking;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Leere ActionListener-Implementierung
 */
final class NoOpActionListener implements ActionListener {
	NoOpActionListener(AccountField accountField) {
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
	}
}
