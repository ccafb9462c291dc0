/*
 * Relays each action event to the static InvoiceInfoPanel.createOrder together with the owning
 * panel stored when this listener was created.
 */
package app.invoice.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Erzeugt einen Auftrag aus dem Angebot.
 */
final class OrderMenuListener implements ActionListener {
    private InvoiceInfoPanel owner;

    OrderMenuListener(InvoiceInfoPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        InvoiceInfoPanel.createOrder(owner, e);
    }
}
