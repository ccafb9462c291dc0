/*
 * Imports mail into the application. fetchMail checks each configured account and starts a
 * MailFetchTask for it. That task calls back here to test UIDs, to turn each message into a saved
 * MailEntry and to record processed UIDs. Message bodies are walked recursively: text parts are
 * appended to the entry body, and stream parts are written to the archive as attachments tied to
 * the entry's id. Problems from all of these steps go into one shared error list that callers read
 * and clear with takeErrors.
 */
package app.mail.send;

import Control.Main;

import Control.database.DbQuery;
import app.mail.model.MailAccount;
import app.mail.model.MailAttachment;
import app.mail.model.MailEntry;
import app.mail.model.RecipientList;
import Tools.archive.gui.ArchivedFile;
import Tools.dialog.ProgressDialog;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;

import javax.mail.Address;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;

public final class MailImporter {
	/**
	 * The fetch workers and the caller's thread both use this list, which is why the methods that
	 * touch it are synchronized.
	 */
	private static ArrayList<String> errors = new ArrayList<String>();

	public static synchronized void addError(String msg) {
		errors.add(msg);
	}

	public static synchronized boolean hasErrors() {
		if (errors.size() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Joins the messages with a newline after each and empties the list, so each message is handed
	 * out once. With no errors the result is empty.
	 */
	public static synchronized String takeErrors(boolean handle2Duplicates) {
		String res = new String();
		for (String err : errors) {
			res = res + err + "\n";
		}
		errors.clear();
		return res;
	}

	public static void fetchMail() {
		ArrayList<MailAccount> accounts = MailAccount.listAll();
		if ((accounts == null) || (accounts.isEmpty())) {
			addError("Keine Mail-Konten gefunden.");
			return;
		}
		// Every missing setting of an account is reported before the account is skipped, so one
		// pass lists all of its gaps.
		for (MailAccount account : accounts) {
			if (account == null)
				continue;
			boolean fehler = false;
			if ((account.pop3Server == null) || (account.pop3Server.isEmpty())) {
				addError("Kein POP3-Server angegeben f\u00fcr Mailkonto " + account.toString());
				fehler = true;
			}
			if ((account.pop3UserName == null) || (account.pop3UserName.isEmpty())) {
				addError("Kein Pop3-Benutzername angegeben f\u00fcr Mailkonto " + account.toString());
				fehler = true;
			}
			if ((account.pop3Password == null) || (account.pop3Password.isEmpty())) {
				addError("Kein Pop3-Passwort angegeben f\u00fcr Mailkonto " + account.toString());
				fehler = true;
			}
			if (fehler)
				continue;
			Properties props = new Properties();
			// JavaMail 1.4.7 would offer only TLSv1 for pop3s, which current Java runtimes refuse
			props.put("mail.pop3s.ssl.protocols", "TLSv1.2 TLSv1.3");
			// Each account gets a fresh session, with debug output enabled except in release
			// builds.
			Session session = Session.getInstance(props);
			session.setDebug(!Main.isReleaseBuild());
			ProgressDialog progressDialog = new ProgressDialog();
			// Each account gets its own dialog and worker, and the worker is attached before the
			// dialog is shown.
			MailFetchTask task = new MailFetchTask(progressDialog, account, session);
			progressDialog.setWorker(task);
			progressDialog.show();
		}
	}

	/**
	 * Starts from an empty body when none exists and then appends, so several text parts, such as
	 * the plain and HTML versions of one message, end up one after the other.
	 */
	static void appendText(MailEntry entry, Object text) {
		String textString = (String) text;
		if (entry.body == null) {
			entry.body = new String();
		}
		entry.body += textString;
	}

	/**
	 * Walks the parts in order and recurses into nested multiparts. Text goes into the body,
	 * streams become attachments under the part's file name, and content of any other type is
	 * passed over.
	 */
	static void appendParts(MailEntry entry, Object multiPartObj) throws MessagingException, IOException {
		Multipart multiPart = (Multipart) multiPartObj;
		int anzahlTeile = multiPart.getCount();

		for (int j = 0; j < anzahlTeile; j++) {
			BodyPart bodyPart = multiPart.getBodyPart(j);

			Object body = bodyPart.getContent();

			if ((body instanceof String)) {
				appendText(entry, body);
			} else if ((body instanceof Multipart)) {
				appendParts(entry, body);
			} else if ((body instanceof InputStream)) {
				saveAttachment(entry, body, bodyPart.getFileName(), bodyPart.getSize());
			}
		}
	}

	static void saveAttachment(MailEntry entry, Object body, String dateiname, int size) throws IOException {
		InputStream attachmentStream = (InputStream) body;

		// the entry needs an id before attachments can reference it
		if (entry.id <= 0) {
			entry.save();
		}

		MailAttachment attachment = new MailAttachment();
		attachment.entryId = entry.id;
		attachment.fileName = dateiname;
		// read whole, since getSize gives -1 (or 0 for a single-stream body) when it cannot tell the size
		byte[] data = attachmentStream.readAllBytes();
		// The data is filed under the category eMailAnhang, with the entry id as its reference.
		ArchivedFile.writeStream(new ByteArrayInputStream(data), data.length, attachment.fileName, "eMailAnhang",
				attachment.entryId, null);
		attachmentStream.close();
	}

	/**
	 * Returns true when ML_UID holds no row for the UID. Quotes are escaped before the UID goes
	 * into the SQL.
	 */
	static boolean isNewUid(String uid) {
		DbQuery query = Main.getConnection();
		query.executeQuery("SELECT * FROM ML_UID WHERE UID='" + DbQuery.escapeQuotes(uid) + "'");
		if (query.next()) {
			return false;
		}
		return true;
	}

	static void importMessage(MailAccount account, Message msg) throws MessagingException {
		MailEntry entry = new MailEntry(1);
		entry.accountId = account.id;

		Date sentDate = msg.getSentDate();
		if (sentDate == null) {
			entry.sentDate = null;
		} else {
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(sentDate.getTime());
			entry.sentDate = cal;
		}

		entry.subject = msg.getSubject();

		// Only the first From address is kept as the sender.
		Address[] from = msg.getFrom();
		if ((from != null) && (from.length > 0)) {
			entry.sender = ((InternetAddress) from[0]).toUnicodeString();
		}

		// getAllRecipients covers To, Cc and Bcc together, so the entry keeps no distinction
		// between them.
		Address[] allRecipients = msg.getAllRecipients();
		if (allRecipients != null) {
			RecipientList recipientList = new RecipientList();
			for (Address empf : allRecipients) {
				recipientList.add(((InternetAddress) empf).toUnicodeString());
			}
			recipientList.finish();
			entry.recipients = recipientList.items;
		}
		try {
			Object body = msg.getContent();
			if ((body instanceof String)) {
				appendText(entry, body);
			} else if ((body instanceof Multipart)) {
				appendParts(entry, body);
			} else if ((body instanceof InputStream)) {
				// A body that is a single stream is stored as an attachment with no file name.
				saveAttachment(entry, body, null, 0);
			}
		} catch (IOException e) {
			// A read failure is recorded, but the entry is still saved with whatever was read.
			addError("Fehler beim Mail auswerten\n" + e.getMessage());
		} catch (MessagingException e) {
			// Before an attachment saved the entry, the error goes to the caller and the message
			// stays on the server; after that it is handled like a read failure.
			if (entry.id <= 0) {
				throw e;
			}
			addError("Fehler beim Mail auswerten\n" + e.getMessage());
		}
		// Reached after a successful read and after any handled error, so the entry is saved with
		// whatever content was gathered.
		entry.save();
	}

	/**
	 * In the fetch loop this runs only for accounts that leave mail on the server. The stored UID
	 * then makes isNewUid skip the message on later fetches.
	 */
	static void rememberUid(String uid) {
		DbQuery query = Main.getConnection();
		query.executeQuery("INSERT INTO ML_UID (UID) VALUES('" + DbQuery.escapeQuotes(uid) + "')");
	}
}
