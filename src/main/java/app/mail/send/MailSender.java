/*
 * Sends MailEntry objects through the SMTP settings of their mail account. sendAll checks the
 * account found for the first entry and, when its settings are complete, hands all entries to a
 * SendMailWorker shown in a progress dialog. fillMessage and setRecipients build the message
 * content and addresses. Problems are gathered in a static error list, which reportErrors shows in
 * a dialog and then clears.
 */
package app.mail.send;

import app.mail.model.MailAccount;
import app.mail.model.MailAttachment;
import app.mail.model.MailEntry;
import app.mail.model.RecipientList;
import Tools.dialog.ProgressDialog;
import Tools.fileutil.StringUtils;
import Tools.messages.Dialogs;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMultipart;

public final class MailSender {
	private static ArrayList<String> errors = new ArrayList<String>();

	/**
	 * Shows all queued errors under one heading, clears them through takeErrors and returns true.
	 * Returns false when nothing is queued.
	 */
	public static boolean reportErrors(Component parent) {
		if (hasErrors()) {
			String err = "Fehler beim Mailversand aufgetreten:\n" + takeErrors(true);
			Dialogs.showError(parent, err);
			return true;
		}
		return false;
	}

	public static void addError(String msg) {
		errors.add(msg);
	}

	public static boolean hasErrors() {
		if (errors.size() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Joins the messages with a newline after each and empties the list.
	 */
	public static String takeErrors(boolean handle2Duplicates) {
		String res = new String();
		for (String err : errors) {
			res = res + err + "\n";
		}
		errors.clear();
		return res;
	}

	public static void send(MailEntry entry) {
		if (entry == null)
			return;
		// A single entry is wrapped in a one-element list, so it goes through the same checks as a
		// batch.
		ArrayList entries = new ArrayList();
		entries.add(entry);
		sendAll(entries);
	}

	public static void sendAll(ArrayList entries) {
		if ((entries == null) || (entries.isEmpty())) {
			return;
		}
		// Every entry in the batch is sent with the account of the first entry.
		MailAccount account = MailAccount.findById(((MailEntry) entries.get(0)).accountId);
		if (account == null) {
			addError("Mailkonto-Einstellungen wurden nicht gefunden.");
			System.err.println("Fehler beim Mailversand: Mailkonto null");
			return;
		}
		if ((account.smtpServer == null) || (account.smtpServer.isEmpty())) {
			addError("Kein SMTP-Server angegeben.");
		}
		if ((account.smtpUserName == null) || (account.smtpUserName.isEmpty())) {
			addError("Kein SMTP-Benutzername angegeben.");
		}
		// Any error still queued, including one left over from an earlier call, stops the send
		// here, so callers empty the list with reportErrors.
		if (hasErrors()) {
			return;
		}
		ProgressDialog progress = new ProgressDialog();
		SendMailWorker task = new SendMailWorker(entries, progress, account);
		progress.setWorker(task);
		progress.show();
	}

	static void setRecipients(Message message, Message.RecipientType type, int recipientListId)
			throws MessagingException {
		// When no list is found, the message keeps whatever recipients of that type it already
		// had.
		RecipientList recipients = RecipientList.findById(recipientListId);
		if (recipients != null) {
			message.setRecipients(type, recipients.getAddresses());
		}
	}

	static void fillMessage(MailAccount account, MailEntry entry, Message message) throws MessagingException {
		String body = entry.body;
		// local images referenced in the body are attached and linked by content id
		Pattern pattern = Pattern.compile("<[Ii][Mm][Gg]\\s*[Ss][Rr][Cc]\\s*=\\s*[\"'](.*?)[\"']");
		Matcher matcher = pattern.matcher(body == null ? "" : body);
		HashMap<String, String> images = new HashMap<String, String>();
		// Keys are the src values, so a path used twice is handled once. Each value is the matched
		// text from <img up to the closing quote.
		while (matcher.find()) {
			images.put(matcher.group(1), matcher.group(0));
		}
		for (String path : images.keySet()) {
			// Paths starting with http stay links. Any other path naming an existing file is
			// attached and its tag rewritten, so <img src="C:/pics/logo.png" becomes <img
			// src="cid:logo.png".
			if (!path.trim().toLowerCase().startsWith("http")) {
				File file = new File(path);
				if (file.isFile()) {
					entry.addAttachment(file);
					String tag = images.get(path);
					// replace changes every occurrence of that tag text in the body.
					body = body.replace(tag, tag.replace(path, "cid:" + file.getName()));
					entry.body = body;
				}
			}
		}
		ArrayList attachments = entry.getAttachments();
		if ((attachments != null) && (!attachments.isEmpty())) {
			// With attachments, the HTML body comes first, followed by one part for each
			// attachment whose file exists. Attachments without an existing file are left out.
			Multipart multipart = new MimeMultipart();
			MimeBodyPart htmlPart = new MimeBodyPart();
			htmlPart.setContent(entry.getHtmlBody(), "text/html; charset=UTF-8");
			multipart.addBodyPart(htmlPart);
			for (MailAttachment attachment : (ArrayList<MailAttachment>) attachments) {
				MimeBodyPart part = null;
				if ((attachment != null) && (attachment.file != null) && (attachment.file.isFile())) {
					part = new MimeBodyPart();
					FileDataSource source = new FileDataSource(attachment.file);
					part.setDataHandler(new DataHandler(source));
					part.setFileName(source.getName());
				}
				if (part != null) {
					// The Content-ID is built from the attachment's fileName, and the cid: links
					// written into the body above have to match it.
					part.setHeader("Content-ID", "<" + attachment.fileName + ">");
					multipart.addBodyPart(part);
				}
			}
			message.setContent(multipart);
		} else {
			// Without attachments, a body holding both <html> and </html>, in any letter case, is
			// sent as HTML.
			if ((entry.body != null) && (entry.body.toLowerCase().contains("<html>"))
					&& (entry.body.toLowerCase().contains("</html>"))) {
				message.setContent(entry.getHtmlBody(), "text/html; charset=UTF-8");
				return;
			}
			String text;
			if (entry.body == null) {
				text = null;
			} else {
				// Otherwise the body goes through StringUtils.stripHtml and is trimmed. The
				// signature, when there is one, follows after one blank line. A null body reaches
				// setText as null.
				String plain = StringUtils.stripHtml(entry.body).trim();
				String signature = entry.getSignature();
				text = (signature == null) ? plain : plain + "\n\n" + signature;
			}
			message.setText(text);
		}
	}
}
