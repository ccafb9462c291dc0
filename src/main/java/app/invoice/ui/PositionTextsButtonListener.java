/*
 * Forwards each action event to positionTextsButtonActionPerformed on the InvoiceOptionsPanel
 * supplied to the constructor; the button's effect is decided entirely there.
 */
package app.invoice.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Knopf neben "Höhe der MwSt.-Sätze".
 */
final class PositionTextsButtonListener implements ActionListener {
    private InvoiceOptionsPanel owner;

    PositionTextsButtonListener(InvoiceOptionsPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.positionTextsButtonActionPerformed(e);
    }
}
