/*
 * Runs one POP3 fetch for a single mail account on a background thread while a progress dialog
 * reports each step. It connects with plain or SSL POP3 depending on the port, loads all UIDs in
 * one fetch, and hands each message whose UID is not yet recorded to MailImporter for storage.
 * Afterwards it either records the UID, when the account leaves mail on the server, or flags the
 * message for deletion, which the closing expunge applies. Failures go into MailImporter's error
 * list rather than being thrown.
 */
package app.mail.send;

import app.mail.model.MailAccount;
import Tools.dialog.ProgressDialog;

import com.sun.mail.pop3.POP3Folder;

import javax.mail.FetchProfile;
import javax.mail.Flags;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.UIDFolder;
import javax.swing.SwingWorker;
import javax.mail.Folder;

final class MailFetchTask extends SwingWorker {
	private ProgressDialog progress;
	private MailAccount account;
	private Session session;

	MailFetchTask(ProgressDialog dialog, MailAccount mailAccount, Session mailSession) {
		this.progress = dialog;
		this.account = mailAccount;
		this.session = mailSession;
	}

	@Override
	protected final Object doInBackground() {
		Store store = null;
		POP3Folder Inbox = null;
		try {
			// The bar is indeterminate while connecting. The second toggle below switches it back
			// once the message count is known.
			this.progress.toggleIndeterminate();
			this.progress.setText("Verbindung aufbauen zu " + this.account.pop3Server + " ...");
			// ports above the plain POP3 port are treated as SSL
			String protokoll = "pop3";
			if (this.account.pop3Port > 110) {
				protokoll = "pop3s";
			}
			store = this.session.getStore(protokoll);
			store.connect(this.account.pop3Server, this.account.pop3Port, this.account.pop3UserName,
					this.account.pop3Password);

			this.progress.setText("Pr\u00fcfen auf neue Nachrichten");
			Inbox = (POP3Folder) store.getFolder("INBOX");
			Inbox.open(Folder.READ_WRITE);
			final int count = Inbox.getMessageCount();
			this.progress.toggleIndeterminate();
			this.progress.setMaximum(count);
			this.progress.setText("Nachrichten abrufen");

			FetchProfile fetchProps = new FetchProfile();
			fetchProps.add(UIDFolder.FetchProfileItem.UID);
			Message[] erhalteneNachrichten = Inbox.getMessages();
			// Fetching the UIDs of all messages at once spares a server round trip for each getUID
			// call in the loop.
			Inbox.fetch(erhalteneNachrichten, fetchProps);
			int nachrichtenZaehler = 0;
			for (int i = 0; i < count; i++) {
				String uid = Inbox.getUID(erhalteneNachrichten[i]);
				if (!MailImporter.isNewUid(uid)) {
					continue;
				}
				// The bar advances only for new UIDs, so it stays below its maximum when known
				// messages are skipped.
				this.progress.increment();
				// Message numbers are 1-based, so array index i maps to message number i + 1.
				Message msg = Inbox.getMessage(i + 1);
				try {
					MailImporter.importMessage(this.account, msg);
				} catch (Exception e) {
					System.err.println("Exception beim Message verarbeiten:\n" + e);
					MailImporter.addError("Fehler beim Mail auswerten\n" + e);
					// A message that fails is neither recorded nor flagged, so the next fetch
					// offers it again.
					continue;
				}
				nachrichtenZaehler++;
				this.progress.setText("Nachrichten abrufen (" + nachrichtenZaehler + " empfangen)");

				if (this.account.leaveOnServer) {
					MailImporter.rememberUid(uid);
				} else
					msg.setFlag(Flags.Flag.DELETED, true);
			}
			// close(true) expunges the messages flagged as deleted. The finally block closes with
			// false, so on the error path no deletions take effect.
			Inbox.close(true);
			store.close();
		} catch (MessagingException e) {
			StringBuilder error = new StringBuilder("Fehler beim Mail Abrufen von\n" + this.account.toString() + "\n\n"
					+ "Problem:");
			String errorString = e.toString();
			System.err.println(errorString);
			// The timeout text gets extra hints about likely causes. Every other failure is
			// reported with only the exception text.
			if (errorString.contains("Connection timed out")) {
				error.append("\n\nServer antwortet nicht\n\n");
				error.append("M\u00f6gliche Ursachen:\n");
				error.append("- keine Internetverbindung\n");
				error.append("- POP3-Server oder Port falsch");
			}
			error.append("\n\ngenaue Fehlermeldung:\n");
			error.append(e.toString());
			MailImporter.addError(error.toString());
			// Marks the worker as cancelled, so the fetch does not count as completed.
			cancel(true);
		} finally {
			try {
				if (Inbox != null && Inbox.isOpen()) {
					Inbox.close(false);
				}
				if (store != null && store.isConnected()) {
					store.close();
				}
			} catch (MessagingException e) {
				System.err.println(e.toString());
			}
		}
		return null;
	}
}
