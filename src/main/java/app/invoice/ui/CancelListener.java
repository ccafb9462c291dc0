/*
 * Passes the button's action event, together with its owning InvoiceInfoPanel, to the static
 * InvoiceInfoPanel.cancelDocument.
 */
package app.invoice.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Storniert das aktuelle Dokument.
 */
final class CancelListener implements ActionListener {
    private InvoiceInfoPanel owner;

    CancelListener(InvoiceInfoPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        InvoiceInfoPanel.cancelDocument(owner, e);
    }
}
