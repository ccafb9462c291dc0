/*
 * Routes each action event to the static InvoiceInfoPanel.enterPartialPayment, passing the owner
 * panel captured at construction plus the event itself.
 */
package app.invoice.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Erfasst eine Teilzahlung.
 */
final class PartialPaymentListener implements ActionListener {
    private InvoiceInfoPanel owner;

    PartialPaymentListener(InvoiceInfoPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        InvoiceInfoPanel.enterPartialPayment(owner, e);
    }
}
