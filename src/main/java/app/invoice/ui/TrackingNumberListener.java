/*
 * Routes each action event to the static InvoiceInfoPanel.enterTrackingNumber together with the
 * owner panel captured when the listener was constructed.
 */
package app.invoice.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Fragt die Tracking-Nr. ab.
 */
final class TrackingNumberListener implements ActionListener {
    private InvoiceInfoPanel owner;

    TrackingNumberListener(InvoiceInfoPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        InvoiceInfoPanel.enterTrackingNumber(owner, e);
    }
}
