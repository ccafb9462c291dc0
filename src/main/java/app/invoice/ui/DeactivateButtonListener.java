/*
 * Passes each action event on to deactivateButtonActionPerformed of the InvoiceOptionsPanel given
 * at construction; the listener keeps no other state.
 */
package app.invoice.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Schaltet die Dokument-Kopien ab.
 */
final class DeactivateButtonListener implements ActionListener {
    private InvoiceOptionsPanel owner;

    DeactivateButtonListener(InvoiceOptionsPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.deactivateButtonActionPerformed(e);
    }
}
