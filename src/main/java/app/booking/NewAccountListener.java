package app.booking;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import Tools.dialog.ConfirmDialog;
import accounting.ledger.Account;

/**
 * ActionListener für "Neuanlegen"-Schaltfläche
 */
final class NewAccountListener implements ActionListener {
	/** Suchpanel mit Ergebnistabelle */
	private AccountSearchPanel panel;
	
	/**
	 * Standard-Konstruktor
	 * 
	 * @param panel Suchpanel mit Ergebnistabelle
	 */
	NewAccountListener(AccountSearchPanel panel) {
		this.panel = panel;
	}

	/**
	 * wird bei Klick auf die Neuanlegen-Schaltfläche gestartet
	 */
	@Override
	public final void actionPerformed(ActionEvent e) {
		AccountEditDialog dialog;
		boolean valid;
		
		// Konto anlegen
		Account account = new Account();
		// The table is refreshed only when the dialog is confirmed, and the dialog saves the new
		// account in that case.
		if ((valid = ConfirmDialog.showDialog(dialog = 
				new AccountEditDialog(account)))) {
			// Tabelle neu aufbauen und neu angelegtes Konto auswählen
        	panel.tableSettings.reload();
			// Selection happens after reload because reload rebuilds the rows. It uses the id the
			// account has after saving.
			panel.tableSettings.selectRowById(account.id);
		}
    }
}
