/*
 * Delegates each action event to deleteButtonActionPerformed on the PartialPaymentPanel given to
 * the constructor; this class holds only that reference.
 */
package app.invoice.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Löscht den gewählten Abschlag.
 */
final class DeletePartialListener implements ActionListener {
    private PartialPaymentPanel owner;

    DeletePartialListener(PartialPaymentPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.deleteButtonActionPerformed(e);
    }
}
