/*
 * Routes each action event to the static InvoiceInfoPanel.copyTrackingNumber with the owner panel
 * stored at construction, so that method does all the work.
 */
package app.invoice.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Kopiert die Tracking-Nr. in die Zwischenablage.
 */
final class CopyTrackingListener implements ActionListener {
    private InvoiceInfoPanel owner;

    CopyTrackingListener(InvoiceInfoPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        InvoiceInfoPanel.copyTrackingNumber(owner, e);
    }
}
