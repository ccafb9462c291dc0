/*
 * Forwards each action event to the static InvoiceInfoPanel.setShippingDate, passing the owner
 * panel stored by the constructor and the event.
 */
package app.invoice.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Setzt das Versanddatum.
 */
final class ShippingDateListener implements ActionListener {
    private InvoiceInfoPanel owner;

    ShippingDateListener(InvoiceInfoPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        InvoiceInfoPanel.setShippingDate(owner, e);
    }
}
