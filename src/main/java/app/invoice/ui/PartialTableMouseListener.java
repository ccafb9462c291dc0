/*
 * Passes every mouse click on to partialTableMouseClicked of the owning PartialPaymentPanel; this
 * listener does not check the click count itself.
 */
package app.invoice.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Öffnet den Abschlag beim Doppelklick.
 */
final class PartialTableMouseListener extends MouseAdapter {
    private PartialPaymentPanel owner;

    PartialTableMouseListener(PartialPaymentPanel owner) {
        this.owner = owner;
    }

    public void mouseClicked(MouseEvent e) {
        owner.partialTableMouseClicked(e);
    }
}
