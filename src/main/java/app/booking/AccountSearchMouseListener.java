package app.booking;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * MouseListener für die Ergebnistabelle von AccountSearchPanel (ohne Funktion)
 */
final class AccountSearchMouseListener extends MouseAdapter {
	/** zugehöriges Panel */
	private AccountSearchPanel panel;

	/**
	 * Standard-Konstruktor
	 * 
	 * @param panel zugehöriges Panel
	 */
	AccountSearchMouseListener(AccountSearchPanel panel) {
		// The panel is kept so the listener can reach it. Releasing the mouse over the table
		// currently triggers nothing.
		super();
		this.panel = panel;
	}
	
	/**
	 * wenn Maus von Tabelle losgelassen wurde
	 */
	@Override
	public final void mouseReleased(MouseEvent evt) {
	}
}
