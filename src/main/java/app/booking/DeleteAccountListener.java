package app.booking;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import Tools.swing.AppHelper;
import accounting.ledger.Account;

/**
 * ActionListener zum Löschen von Konten
 */
final class DeleteAccountListener implements ActionListener {
	/** Suchpanel mit Ergebnistabelle */
	private AccountSearchPanel panel;
	
	/**
	 * Standard-Konstruktor
	 * 
	 * @param panel Suchpanel mit Ergebnistabelle
	 */
	DeleteAccountListener(AccountSearchPanel panel) {
		this.panel = panel;
	}

	/**
	 * wird bei Klick auf die Löschen-Schaltfläche gestartet
	 */
	@Override
	public final void actionPerformed(ActionEvent e) {
		boolean confirmed;
		
		// Deletion runs only after the user confirms. All selected rows are passed at once, not
		// only the first.
		if ((confirmed = AppHelper.showConfirmMessage("Löschen bestätigen", 
				"Sollen die ausgewählten Konten wirklich gelöscht werden?\n\n" + 
						"Hinweis: Konten, für die bereits Buchungen vorhanden sind, werden " +
						"nicht gelöscht."))) {
			// alle ausgewählten Konten löschen
			Account.deleteAll(panel.tableSettings.getSelectedIds());
        	// Reloads so deleted rows disappear from the table.
        	panel.tableSettings.reload();
		}
	}
}
