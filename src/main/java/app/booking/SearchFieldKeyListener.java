/*
 * Reloads the account search results of the panel from key releases in its search field.
 */
package app.booking;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import Control.database.Settings;

/**
 * KeyListener für Kontensuchen-Feld
 */
final class SearchFieldKeyListener extends KeyAdapter {
	private AccountSearchPanel panel;

	SearchFieldKeyListener(AccountSearchPanel panel) {
		super();
		this.panel = panel;
	}
	
	/**
	 * wenn Taste losgelassen wurde
	 */
	@Override
	public final void keyReleased(KeyEvent evt) {
		// With type search enabled in Settings, every key release reloads the results; otherwise
		// only Enter does.
		if (Settings.isTypeSearchEnabled() || 
				(evt.getKeyCode() == KeyEvent.VK_ENTER))
			panel.refreshResults();
	}
}
