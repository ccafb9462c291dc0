/*
 * Passes each action event to okButtonActionPerformed of the PartialPaymentDialog handed to the
 * constructor, keeping that dialog as its only state.
 */
package app.invoice.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Speichert den Abschlag.
 */
final class OkButtonListener implements ActionListener {
    private PartialPaymentDialog owner;

    OkButtonListener(PartialPaymentDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.okButtonActionPerformed(e);
    }
}
