/*
 * Sends mail through DocumentExport using the file selected in the owner's templateSelector: one
 * mail via sendByMail when currentInvoice is set, otherwise sendMails for the owner's
 * selectedInvoices.
 */
package app.invoice.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.invoice.DocumentExport;

/**
 * Versendet das aktuelle Dokument, oder die Gruppe, mit der gewählten Vorlage per E-Mail.
 */
final class MailButtonListener implements ActionListener {
    private InvoiceInfoPanel owner;

    MailButtonListener(InvoiceInfoPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        if (owner.currentInvoice != null) {
            DocumentExport.sendByMail(owner.currentInvoice, owner.templateSelector.selectedFile());
        } else {
            DocumentExport.sendMails(owner.selectedInvoices, owner.templateSelector.selectedFile());
        }
    }
}
