/*
 * Hands each action event to the static InvoiceInfoPanel.createInvoice along with the owner panel
 * captured at construction; no other state is kept.
 */
package app.invoice.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Erzeugt eine Rechnung aus dem Dokument.
 */
final class InvoiceMenuListener implements ActionListener {
    private InvoiceInfoPanel owner;

    InvoiceMenuListener(InvoiceInfoPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        InvoiceInfoPanel.createInvoice(owner, e);
    }
}
