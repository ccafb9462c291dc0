/*
 * Lets Enter in the results table pick an account through the panel's onConfirm, which accepts
 * only a positive single selected id; other keys do nothing.
 */
package app.booking;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * KeyListener für Kontensuche
 */
final class AccountSearchKeyListener extends KeyAdapter {
	private AccountSearchPanel panel;

	AccountSearchKeyListener(AccountSearchPanel panel) {
		super();
		this.panel = panel;
	}
	
	/**
	 * wenn Taste gedrückt wurde
	 */
	@Override
	public final void keyReleased(KeyEvent evt) {
		// Konto wählen?
		if (evt.getKeyCode() == KeyEvent.VK_ENTER)
			panel.onConfirm();
	}
}
