/*
 * Builds a mail dialog for a document. The constructor lays out the sender account, recipient,
 * copy, subject and attachment name above a message area. onShow fills the recipient, subject and
 * text from MailSendWorker for the document, and onConfirm sends the mail through
 * MailSendWorker.send. The attachment is fixed in the constructor and is null when no attachment
 * is wanted.
 */
package app.invoice.ui;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.io.File;

import javax.mail.MessagingException;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import Tools.dialog.SettingsPanelBase;
import Tools.messages.Dialogs;
import app.invoice.MailSendWorker;
import app.invoice.position.Document;
import app.mail.model.MailAccount;

/**
 * E-Mail mit einem Dokument als Anhang: Empfänger (E-Mail-Adresse des Kontakts), Absender-Konto,
 * Betreff und Text (Standard-Texte des Dokumenttyps). OK versendet die E-Mail.
 */
public final class DocumentPrintAction extends SettingsPanelBase {
    private Document document;
    private File attachment;
    private String typeLabel;
    private JComboBox accountBox;
    private JTextField toField = new JTextField();
    private JTextField ccField = new JTextField();
    private JTextField subjectField = new JTextField();
    private JTextArea textArea = new JTextArea(12, 50);

    /**
     * @param withAttachment false versendet nur den Text
     * @param subjectType Dokumenttyp für den Titel
     * @param cc Kopie-Empfänger, oder null
     * @param textType Dokumenttyp für Betreff und Text
     */
    public DocumentPrintAction(Document document, File attachment, boolean withAttachment, String subjectType, String cc, String textType) {
        this.document = document;
        // When withAttachment is false the file is dropped here, so both the attachment label and
        // the send call see null.
        this.attachment = withAttachment ? attachment : null;
        this.typeLabel = subjectType;
        // Lists the stored mail accounts; with none stored the combo stays empty and onConfirm
        // refuses to send.
        accountBox = new JComboBox(MailAccount.listAll().toArray());
        ccField.setText(cc);
        JPanel form = new JPanel(new GridLayout(0, 2, 5, 5));
        form.add(new JLabel("Absender-Konto"));
        form.add(accountBox);
        form.add(new JLabel("An"));
        form.add(toField);
        form.add(new JLabel("Kopie an"));
        form.add(ccField);
        form.add(new JLabel("Betreff"));
        form.add(subjectField);
        form.add(new JLabel("Anhang"));
        form.add(new JLabel(this.attachment == null ? "-" : this.attachment.getName()));
        setLayout(new BorderLayout(5, 5));
        add(form, BorderLayout.NORTH);
        add(new JScrollPane(textArea), BorderLayout.CENTER);
    }

    protected String getDialogTitle() {
        return typeLabel + " per E-Mail versenden";
    }

    protected int getPanelType() {
        return 5;
    }

    /**
     * Recipient, subject and text are filled from the document here rather than in the
     * constructor; the keys 'Betreff' and 'Text' select which standard text is fetched.
     */
    protected void onShow() {
        toField.setText(MailSendWorker.getMailAddress(document));
        subjectField.setText(MailSendWorker.getStandardText("Betreff", document));
        textArea.setText(MailSendWorker.getStandardText("Text", document));
    }

    protected boolean onConfirm() {
        MailAccount account = (MailAccount) accountBox.getSelectedItem();
        if (account == null) {
            Dialogs.showError(this, "Es wurde noch kein Absender-E-Mail-Konto eingerichtet.");
            return false;
        }
        String to = toField.getText().trim();
        // A non-empty copy address is appended after a comma, e.g. 'a@x' and 'b@y' give 'a@x,b@y';
        // an empty copy field leaves the recipient unchanged.
        if (!ccField.getText().trim().isEmpty()) to += "," + ccField.getText().trim();
        try {
            // Returns true only after a successful send; a MessagingException shows its message in
            // an error dialog and returns false instead.
            MailSendWorker.send(account, to, subjectField.getText(), textArea.getText(), attachment);
            return true;
        } catch (MessagingException e) {
            Dialogs.showError(this, "Die E-Mail konnte nicht versendet werden:\n" + e.getMessage());
            return false;
        }
    }
}
