/*
 * Delegates each action event to printButtonActionPerformed of the PartialPaymentPanel passed to
 * the constructor; that panel reference is its only state.
 */
package app.invoice.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Druckt den gewählten Abschlag.
 */
final class PrintPartialListener implements ActionListener {
    private PartialPaymentPanel owner;

    PrintPartialListener(PartialPaymentPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.printButtonActionPerformed(e);
    }
}
