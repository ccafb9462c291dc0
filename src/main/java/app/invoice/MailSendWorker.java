/*
 * Loops in a SwingWorker background thread over document IDs. For each ID it loads the document,
 * renders a PDF with the template and mails it through the SMTP account, then stamps mailedDate
 * and saves. The caller owns the ProgressDialog, the log builder and the failed map, and the loop
 * fills them as it goes. done hides the dialog and reports the sent count with the log.
 * getMailAddress, getStandardText and send are public static helpers that can be called on their
 * own.
 */
package app.invoice;

import Tools.dialog.ProgressDialog;
import Tools.swing.AppHelper;

import app.contacts3.ContactEntry;
import app.invoice.position.Document;
import app.mail.model.MailAccount;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Properties;

import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.swing.SwingWorker;

/**
 * Versendet Dokumente als PDF per E-Mail an die E-Mail-Adresse des Kontakts, mit dem
 * Standard-Betreff und -Text des Dokumenttyps. Fehler werden in log und failed (Id, Grund)
 * gesammelt und am Ende angezeigt.
 */
public final class MailSendWorker extends SwingWorker {
    private ProgressDialog dlg;
    private ArrayList<Integer> docIds;
    private StringBuilder log;
    private File template;
    private MailAccount account;
    /**
     * The keys are Integer document IDs and the values are the reasons for failure.
     */
    private HashMap failed;

    MailSendWorker(ProgressDialog dlg, ArrayList<Integer> docIds, StringBuilder log, File template, MailAccount account, HashMap failed) {
        this.dlg = dlg;
        this.docIds = docIds;
        this.log = log;
        this.template = template;
        this.account = account;
        this.failed = failed;
    }

    protected Object doInBackground() {
        // The maximum is the number of IDs. Both branches increment once per ID, so the bar ends
        // exactly at the maximum.
        dlg.setMaximum(docIds.size());
        for (Integer id : docIds) {
            Document doc = Document.findById(id.intValue());
            // An unknown ID has no name, so it is logged by its number.
            if (doc == null) {
                failed.put(id, "Dokument nicht gefunden");
                log.append(id).append(": Dokument nicht gefunden\n");
                dlg.increment();
                continue;
            }
            String name = doc.getTypeLabel() + " " + doc.number;
            dlg.setText(name);
            try {
                String to = getMailAddress(doc);
                File pdf = DocumentExport.createDocument(doc, template);
                // A missing address or PDF is turned into a MessagingException so that the single
                // catch records it like a send failure.
                if (to == null || pdf == null) {
                    throw new MessagingException(to == null ? "keine E-Mail-Adresse" : "Dokument konnte nicht erstellt werden");
                }
                send(account, to, getStandardText("Betreff", doc), getStandardText("Text", doc), pdf);
                // The date is set and saved only after send returns without throwing.
                doc.mailedDate = Calendar.getInstance();
                doc.save();
            } catch (MessagingException e) {
                failed.put(id, e.getMessage());
                log.append(name).append(": ").append(e.getMessage()).append("\n");
            }
            dlg.increment();
        }
        return null;
    }

    protected void done() {
        dlg.setVisible(false);
        // The sent count is the IDs minus the failures: 10 IDs with 2 failed gives "8 Dokumente
        // versendet". The failure list is appended only when the log holds something.
        AppHelper.showInfoMessage("E-Mail-Versand", (docIds.size() - failed.size()) + " Dokumente versendet"
            + (log.length() > 0 ? "\n\nNicht versendet:\n" + log : ""));
    }

    /** @return die erste E-Mail-Adresse (Typ 4) des Kontakts, oder null */
    public static String getMailAddress(Document doc) {
        // Only entries of type 4 count, and the first one returned wins.
        ArrayList mails = ContactEntry.findByKontaktAndType(doc.contactId, 4);
        return (mails == null || mails.isEmpty()) ? null : ((ContactEntry) mails.get(0)).value;
    }

    /**
     * Standard-Betreff ("Betreff") oder -Text ("Text") des Dokumenttyps aus den Einstellungen
     * (FakturaMailBetreff_Rechnung ...); <<Typ>>, <<Nr>> und <<Anrede>> werden ersetzt.
     */
    public static String getStandardText(String kind, Document doc) {
        String type = Document.typeLabelOf(doc.type);
        // The key is made from kind and type label, for example "FakturaMailBetreff_" followed by
        // the label. A missing value falls back to the defaults below.
        String text = Control.database.Settings.getGlobalString("FakturaMail" + kind + "_" + type, true);
        if (text == null) {
            text = kind.equals("Betreff") ? "<<Typ>> <<Nr>>" : "<<Anrede>>\n\nanbei erhalten Sie <<Typ>> <<Nr>>.";
        }
        String salutation = doc.getSalutation();
        // The placeholders are replaced one after another. With the default subject and number 17,
        // the result is the type label, a space and 17; a missing salutation gets the generic
        // greeting.
        return text.replace("<<Typ>>", type).replace("<<Nr>>", String.valueOf(doc.number))
            .replace("<<Anrede>>", salutation == null ? "Sehr geehrte Damen und Herren," : salutation);
    }

    /** Sendet eine Nachricht mit Anhang über das SMTP-Konto (Ports über 25 verschlüsselt). */
    public static void send(MailAccount account, String to, String subject, String text, File attachment) throws MessagingException {
        Properties props = new Properties();
        String protocol = "smtp";
        // Port 25 and lower use plain SMTP with none of these properties. Port 587 stays on smtp
        // and upgrades through STARTTLS, and other higher ports, such as 465, connect directly
        // over smtps.
        if (account.smtpPort > 25) {
            // the submission port 587 starts plain SMTP and encrypts by STARTTLS
            protocol = account.smtpPort == 587 ? "smtp" : "smtps";
            // Properties are set under both the smtp and smtps prefixes, because the protocol
            // chosen above decides which prefix is read.
            props.put("mail.smtps.auth", "true");
            props.put("mail.smtps.ssl.protocols", "TLSv1.2 TLSv1.3");
            props.put("mail.smtp.ssl.protocols", "TLSv1.2 TLSv1.3");
            props.put("mail.smtp.starttls.enable", "true");
        }
        props.put("mail.smtp.host", account.smtpServer);
        props.put("mail.smtp.port", String.valueOf(account.smtpPort));
        Session session = Session.getInstance(props);
        MimeMessage msg = new MimeMessage(session);
        msg.setFrom(account.getFrom());
        // parse accepts a comma-separated list, and an empty string yields zero addresses, which
        // is rejected next.
        InternetAddress[] recipients = InternetAddress.parse(to);
        if (recipients.length == 0) throw new MessagingException("keine Empfänger gewählt");
        msg.setRecipients(MimeMessage.RecipientType.TO, recipients);
        msg.setSubject(subject, "UTF-8");
        msg.setSentDate(new java.util.Date());
        MimeMultipart content = new MimeMultipart();
        MimeBodyPart body = new MimeBodyPart();
        body.setText(text, "UTF-8");
        content.addBodyPart(body);
        // The attachment is optional. An IOException is wrapped so that callers only have to
        // handle MessagingException.
        if (attachment != null) {
            MimeBodyPart file = new MimeBodyPart();
            try {
                file.attachFile(attachment);
            } catch (java.io.IOException e) {
                throw new MessagingException("Anhang nicht lesbar: " + attachment, e);
            }
            content.addBodyPart(file);
        }
        msg.setContent(content);
        // Headers are finalised here because sending through a Transport instance doesn't do it,
        // unlike the static Transport.send.
        msg.saveChanges();
        Transport transport = session.getTransport(protocol);
        try {
            // Host, port and credentials are passed explicitly to connect, so no authentication
            // property is needed on the plain path.
            transport.connect(account.smtpServer, account.smtpPort, account.smtpUserName, account.smtpPassword);
            transport.sendMessage(msg, msg.getAllRecipients());
        } finally {
            // The connection is closed in finally, even when connecting or sending throws.
            transport.close();
        }
    }
}
