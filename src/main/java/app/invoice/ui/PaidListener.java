package app.invoice.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Markiert das Dokument bzw. die Gruppe als bezahlt.
 */
final class PaidListener implements ActionListener {
    private InvoiceInfoPanel owner;

    PaidListener(InvoiceInfoPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        InvoiceInfoPanel.markPaid(owner, e);
    }
}
