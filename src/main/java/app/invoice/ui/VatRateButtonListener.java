/*
 * Forwards each action event to vatRateButtonActionPerformed on the InvoiceOptionsPanel supplied
 * to the constructor; the button's effect is decided entirely in that method.
 */
package app.invoice.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Knopf neben "Auswahl und Reihenfolge der Positionstexte".
 */
final class VatRateButtonListener implements ActionListener {
    private InvoiceOptionsPanel owner;

    VatRateButtonListener(InvoiceOptionsPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.vatRateButtonActionPerformed(e);
    }
}
