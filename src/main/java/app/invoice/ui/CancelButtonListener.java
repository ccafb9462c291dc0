/*
 * Passes the cancel button's action event to the owning PartialPaymentDialog, which handles
 * closing it.
 */
package app.invoice.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Schließt den Dialog ohne zu speichern.
 */
final class CancelButtonListener implements ActionListener {
    private PartialPaymentDialog owner;

    CancelButtonListener(PartialPaymentDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.cancelButtonActionPerformed(e);
    }
}
