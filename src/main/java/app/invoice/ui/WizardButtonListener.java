/*
 * Delegates each action event to wizardButtonActionPerformed of the InvoiceOptionsPanel passed to
 * the constructor, keeping only that panel reference.
 */
package app.invoice.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Öffnet den Einrichtungs-Assistenten.
 */
final class WizardButtonListener implements ActionListener {
    private InvoiceOptionsPanel owner;

    WizardButtonListener(InvoiceOptionsPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.wizardButtonActionPerformed(e);
    }
}
