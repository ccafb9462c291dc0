/*
 * Hands every action event to the static InvoiceInfoPanel.revertPayment along with the owner panel
 * kept from construction.
 */
package app.invoice.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Nimmt die Zahlung zurück.
 */
final class RevertPaymentListener implements ActionListener {
    private InvoiceInfoPanel owner;

    RevertPaymentListener(InvoiceInfoPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        InvoiceInfoPanel.revertPayment(owner, e);
    }
}
