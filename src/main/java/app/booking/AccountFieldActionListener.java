/*
 * Flips the owning AccountField's searchOpen flag each time the number field fires an action,
 * which a text field does on Enter.
 */
package app.booking;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * ActionListener für Kontendaten-Eingabefeld
 */
final class AccountFieldActionListener implements ActionListener {
	private AccountField accountField;
	
	AccountFieldActionListener(AccountField accountField) {
		this.accountField = accountField;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public final void actionPerformed(ActionEvent e) {
		// Toggles instead of setting, so a second Enter returns the flag to its previous value.
		accountField.searchOpen = !accountField.searchOpen;
	}
}
