package app.booking;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import app.main.ModuleRegistry;

/**
 * KeyListener für Kontenfeld
 */
final class AccountFieldKeyListener extends KeyAdapter {
	private AccountField accountField;
	
	AccountFieldKeyListener(AccountField accountField) {
		super();
		this.accountField = accountField;
	}

	/**
	 * Komponente wurde gefüllt.<BR>
	 * Mögliche Konten auflisten.
	 */
	@Override
	public final void keyReleased(KeyEvent evt) {
		// Pfeil nach unten: Such-Popup öffnen bzw. schließen
		if (evt.getKeyCode() == KeyEvent.VK_DOWN) {
			// Down opens the popup and filters it by the current text. If the popup is already
			// open, Down closes it.
			if (!accountField.searchButton.getPopupModel().isPopupShowing()) {
				// Popup nicht geöffnet -> Suche öffnen
				accountField.searchButton.doPopupClick();
    	        accountField.lookup.filterEntries(accountField.numberField.getText());
			} else {
				// Popup-Menü schließen
				accountField.searchButton.getPopupModel().setPopupShowing(false);
		        accountField.searchButton.updateUI();
				// Needs an open BookingFrame registered in ModuleRegistry; the cast assumes that
				// module type.
				BookingFrame frame = (BookingFrame) 
						ModuleRegistry.getModuleObject(BookingFrame.class);
				frame.updateUI();
			}
		}

		// Kontenliste auf dem UI-Thread nach der Eingabe filtern
		new AccountLookupWorker(accountField, accountField.numberField.getText().trim()).execute();
	}
}
