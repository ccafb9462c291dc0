package app.booking;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import Tools.dialog.ConfirmDialog;
import accounting.ledger.Account;

/**
 * ActionListener für "Bearbeiten"-Schaltfläche
 */
final class EditAccountListener implements ActionListener {
	/** Suchpanel mit Ergebnistabelle */
	private AccountSearchPanel panel;
	
	/**
	 * Standard-Konstruktor
	 * 
	 * @param panel Suchpanel mit Ergebnistabelle
	 */
	EditAccountListener(AccountSearchPanel panel) {
		this.panel = panel;
	}

	/**
	 * wird bei Klick auf die Bearbeiten-Schaltfläche gestartet
	 */
	@Override
	public final void actionPerformed(ActionEvent e) {
		Account account;
		AccountEditDialog dialog;
		boolean valid;
		int selectedId;
		
		// ausgewähltes Konto laden
		if ((account = Account.findById(selectedId = 
				panel.tableSettings.getSingleSelectedId(true, true), 
				 false)) != null) {
			// Bearbeitungsdialog anzeigen
			if ((valid = ConfirmDialog.showDialog(dialog = 
					new AccountEditDialog(account)))) {
				// Tabelle neu aufbauen und bearbeitetes Konto auswählen
				panel.tableSettings.reload();
				// The table is reloaded first so the edited values show, then the same account is
				// selected again.
				panel.tableSettings.selectRowById(account.id);
			}
    	}
    }
}
