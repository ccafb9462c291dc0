/*
 * Relays each menu action to the static InvoiceInfoPanel.createCopy, handing over the owning panel
 * captured by the constructor and the event.
 */
package app.invoice.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Erzeugt eine Kopie des Dokuments.
 */
final class CopyMenuListener implements ActionListener {
    private InvoiceInfoPanel owner;

    CopyMenuListener(InvoiceInfoPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        InvoiceInfoPanel.createCopy(owner, e);
    }
}
