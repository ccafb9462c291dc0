/*
 * Opens DocumentExport's print menu at the panel's mail button for the current document, passing
 * true. The panel's fields are read at click time, not when the listener is created.
 */
package app.invoice.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.invoice.DocumentExport;

final class MailListener implements ActionListener {
    private InvoiceInfoPanel panel;

    MailListener(InvoiceInfoPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        DocumentExport.showPrintMenu(panel.sendMailButton, panel.currentInvoice, true);
    }
}
