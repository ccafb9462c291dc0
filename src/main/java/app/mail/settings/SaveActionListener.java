/*
 * Copies every input of the dialog back into its account object, derives the owner from the shared
 * checkbox, and writes the account as one ML_EINSTELLUNGEN record through a QueryBuilder. It then
 * stores the record id on the account and hides the dialog, which lets the dialog's constructor
 * return. Because the account is the object the dialog was opened with, the caller sees the edited
 * values and the id afterwards.
 */
package app.mail.settings;

import Control.Main;
import Control.database.DbQuery;
import Control.database.QueryBuilder;
import Tools.fileutil.NumberParser;
import app.mail.model.MailAccount;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SaveActionListener implements ActionListener {
	private MailAccountDialog owner;

	SaveActionListener(MailAccountDialog owner) {
		this.owner = owner;
	}

	public final void actionPerformed(final ActionEvent evt) {
		MailAccountDialog owner = this.owner;
		owner.account.description = owner.description.getText();
		owner.account.senderName = owner.senderName.getText();
		owner.account.mailAddress = owner.mailAddress.getText();
		owner.account.signature = owner.signature.getText();

		owner.account.pop3UserName = owner.pop3UserName.getText();
		// The port text is parsed into a number, so "110" becomes 110; the SMTP port is handled
		// the same way below.
		owner.account.pop3Port = NumberParser.parseInt(owner.pop3Port.getText());
		owner.account.pop3Server = owner.pop3Server.getText();
		// getPassword returns a char array, turned into a String here.
		owner.account.pop3Password = new String(owner.pop3Password.getPassword());

		owner.account.smtpUserName = owner.smtpUserName.getText();
		owner.account.smtpPort = NumberParser.parseInt(owner.smtpPort.getText());
		owner.account.smtpServer = owner.smtpServer.getText();
		owner.account.smtpPassword = new String(owner.smtpPassword.getPassword());
		owner.account.leaveOnServer = owner.leaveMailsOnServer.isSelected();
		
		// A checked box stores userId 0, which the dialog's constructor reads as shared; otherwise
		// the account is tied to the current session id.
		if (owner.sharedForAllUsers.isSelected()) {
			owner.account.userId = 0;
		}
		else {
			owner.account.userId = Main.getSessionId();
		}
		
		// All values below come from the account just updated, so the record holds exactly what
		// the form showed.
		MailAccount account = owner.account;
		DbQuery db = Main.getSecondaryConnection();
		QueryBuilder query = new QueryBuilder();
		query.beginSave("ML_EINSTELLUNGEN", account.id);
		query.setInt("id_user", account.userId);
		query.addUpdateString("mailadresse", account.mailAddress);
		query.addUpdateString("bezeichnung", account.description);
		query.addUpdateString("absendername", account.senderName);
		query.addUpdateString("pop3_server", account.pop3Server);
		query.setInt("pop3_port", account.pop3Port);
		query.addUpdateString("pop3_name", account.pop3UserName);
		query.addUpdateString("pop3_passwort", account.pop3Password);
		query.addUpdateString("smtp_server", account.smtpServer);
		query.setInt("smtp_port", account.smtpPort);
		query.addUpdateString("smtp_name", account.smtpUserName);
		query.addUpdateString("smtp_passwort", account.smtpPassword);
		query.addUpdateString("signatur", account.signature);
		query.addBoolean("auf_server_belassen", account.leaveOnServer);
		query.save();
		db.executeRecord(query);
		// neu angelegte Konten erhalten hier ihre Datenbank-ID
		account.id = query.getId();
		
		// Hiding the modal dialog returns control from its constructor.
		owner.setVisible(false);
	}
}
