/*
 * Forwards each button action to the static InvoiceInfoPanel.copyAddress, passing along the panel
 * given at construction and the event.
 */
package app.invoice.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Kopiert die Adresse in die Zwischenablage.
 */
final class CopyAddressListener implements ActionListener {
    private InvoiceInfoPanel owner;

    CopyAddressListener(InvoiceInfoPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        InvoiceInfoPanel.copyAddress(owner, e);
    }
}
