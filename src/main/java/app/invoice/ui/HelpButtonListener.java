/*
 * Forwards each action event to helpButtonActionPerformed on the InvoiceOptionsPanel passed to the
 * constructor, holding no state beyond that reference.
 */
package app.invoice.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Erklärt die Rechnungstypen.
 */
final class HelpButtonListener implements ActionListener {
    private InvoiceOptionsPanel owner;

    HelpButtonListener(InvoiceOptionsPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.helpButtonActionPerformed(e);
    }
}
