/*
 * Sends a list of mail entries over one SMTP connection in the background and reports progress to
 * a dialog. doInBackground picks the protocol and JavaMail properties from the account's port,
 * then connects once. For each entry it builds a MimeMessage, lets MailSender fill it, sends it
 * and marks the entry sent. An entry without recipients or any MessagingException is passed to
 * MailSender.addError, cancels the worker and leaves later entries unsent. The transport is closed
 * in finally.
 */
package app.mail.send;

import Tools.dialog.ProgressDialog;
import app.mail.model.MailAccount;
import app.mail.model.MailEntry;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Properties;

import javax.mail.Message.RecipientType;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.swing.SwingWorker;

final class SendMailWorker extends SwingWorker
{
	/**
	 * Sent in list order; each entry's sentDate and type are overwritten as it is sent.
	 */
	private ArrayList<MailEntry> recipients;
	private ProgressDialog progress;
	private MailAccount account;
	
	
	SendMailWorker(ArrayList<MailEntry> recipients, ProgressDialog progress, MailAccount account)
	{
		this.recipients = recipients;
		this.progress = progress;
		this.account = account;
	}
	
	
	protected final void done()
	{
	}
	
	
	protected final Object doInBackground()
	{
		if(recipients.size() == 1)
			progress.toggleIndeterminate();
		
		progress.setText("Verbindung aufbauen zu " + account.smtpServer  + " ...");
		// The maximum is the entry count and increment runs once per sent entry, so 3 entries give
		// 3 steps.
		progress.setMaximum((long) recipients.size());
		
		Properties props = new Properties();
		String protocol = "smtp";
		
		// ports above 25 use an encrypted connection
		if(account.smtpPort > 25) {
			// "smtps" selects the SSL transport in JavaMail instead of plain SMTP; the submission
			// port 587 starts plain SMTP and encrypts by STARTTLS.
			if(account.smtpPort != 587)
				protocol += "s";
			// Keys for both prefixes are set because the protocol chosen above decides which ones
			// JavaMail reads: port 465 uses smtps and reads mail.smtps.*, while port 587 stays on
			// smtp and reads mail.smtp.*.
			props.put("mail.smtps.auth", "true");
			// JavaMail 1.4.7 would offer only TLSv1, which current Java runtimes refuse
			props.put("mail.smtps.ssl.protocols", "TLSv1.2 TLSv1.3");
			props.put("mail.smtp.ssl.protocols", "TLSv1.2 TLSv1.3");
			props.put("mail.smtp.host", account.smtpServer);
			props.put("mail.smtp.starttls.enable", "true");
			props.put("mail.smtp.port", account.smtpPort);
		}
		else
			props.setProperty("mail.smtp.localhost", "scout");
		
		Session session = Session.getInstance(props);
		Transport transport = null;
		
		
		try {
			transport = session.getTransport(protocol);
			// Host, port and credentials are passed here directly, so the connection does not rely
			// only on the properties.
			transport.connect(account.smtpServer, account.smtpPort, account.smtpUserName, account.smtpPassword);
			
			for(MailEntry entry: recipients) {
				MimeMessage msg = new MimeMessage(session);
				boolean moveToOutBox = true;
				
				msg.setFrom(account.getFrom());
				MailSender.setRecipients(msg, RecipientType.TO, entry.to);
				MailSender.setRecipients(msg, RecipientType.CC, entry.cc);
				MailSender.setRecipients(msg, RecipientType.BCC, entry.bcc);
				// If the to, cc and bcc fields give no address, the free-form recipients string is
				// parsed as a comma-separated TO list.
				if(msg.getAllRecipients() == null && entry.recipients != null)
					msg.setRecipients(RecipientType.TO, InternetAddress.parse(entry.recipients));
				
				// A missing recipient ends the whole run, not just this entry; entries sent before
				// it stay marked sent.
				if(msg.getAllRecipients() == null) {
					MailSender.addError("keine Empfänger gewählt");
					System.err.println("Fehler beim Mailversand: keine Empfänger gewählt");
					cancel(true);
					return null;
				}
				
				msg.setSubject(entry.subject);
				
				msg.setSentDate((entry.sentDate = Calendar.getInstance()) == null ? null : entry.sentDate.getTime());
				
				MailSender.fillMessage(account, entry, msg);
				// saveChanges updates the MIME headers before sendMessage uses the message.
				msg.saveChanges();
				
				progress.setText("Nachricht versenden ...");
				
				// Every TO, CC and BCC address is given to the transport at once.
				transport.sendMessage(msg, msg.getAllRecipients());
				entry.type = 3;
				entry.markSent();
				progress.increment();
			}
			
			return null;
		}
		catch(MessagingException e) {
			System.err.println(e.toString());
			String msg = e.toString();
			StringBuilder sb = new StringBuilder();
			
			// Known exception texts get a German hint; the raw message is appended in every case.
			if(msg.contains("STARTTLS"))
				sb.append("\n\nder SMTP-Server erfordert eine verschlüsselte Verbindung");
			else if(msg.contains("Connection timed out")) {
				sb.append("\n\nServer antwortet nicht\n\n");
				sb.append("Mögliche Ursachen:\n");
				sb.append("- keine Internetverbindung\n");
				sb.append("- SMTP-Server oder Port falsch");
			}
			
			sb.append("\n\ngenaue Fehlermeldung:\n");
			sb.append(msg);
			
			MailSender.addError(sb.toString());
			cancel(true);
			
			return null;
		}
		finally {
			try {
				if(transport != null)
					transport.close();
			}
			catch(MessagingException e) {
				// the entries are sent or their error is reported already
			}
		}
	}
}
