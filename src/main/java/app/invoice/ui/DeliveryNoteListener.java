/*
 * Hands each action event to the static InvoiceInfoPanel.createDeliveryNote together with the
 * owner panel captured when the listener was built.
 */
package app.invoice.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Erzeugt einen Lieferschein aus dem Dokument.
 */
final class DeliveryNoteListener implements ActionListener {
    private InvoiceInfoPanel owner;

    DeliveryNoteListener(InvoiceInfoPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        InvoiceInfoPanel.createDeliveryNote(owner, e);
    }
}
