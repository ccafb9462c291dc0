/*
 * Asks for confirmation and, only if it is given, deletes the account's ML_EINSTELLUNGEN row by id
 * and hides the dialog; declining changes nothing.
 */
package app.mail.settings;

import Control.Main;
import Tools.Messages.Dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DeleteActionListener implements
		ActionListener {

	private MailAccountDialog owner;

	DeleteActionListener(MailAccountDialog owner) {
		this.owner = owner;
	}

	public final void actionPerformed(final ActionEvent evt) {
		MailAccountDialog owner = this.owner;
		if (Dialogs.confirm("Dieses Mail-Konto und alle zugehörigen Mails wirklich löschen?")) {
			int id = owner.account.id;
			// The in-memory account object is not touched and keeps its id.
			Main.getSecondaryConnection().executeQuery("DELETE FROM ML_EINSTELLUNGEN WHERE id=" + id);
			owner.setVisible(false);
		}
	}
}
