/*
 * Forwards each action event to newButtonActionPerformed on the PartialPaymentPanel given to the
 * constructor; the listener stores only that reference.
 */
package app.invoice.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Legt einen neuen Abschlag an.
 */
final class NewPartialListener implements ActionListener {
    private PartialPaymentPanel owner;

    NewPartialListener(PartialPaymentPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.newButtonActionPerformed(e);
    }
}
