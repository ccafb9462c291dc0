package app.invoice.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Passes only mouse releases to the owner's showHeaderTextMenu. Other mouse events fall to
 * MouseAdapter's empty defaults.
 */
final class RefreshOnReleaseListener extends MouseAdapter {

    private PartialPaymentDialog owner;

    /**
     * Konstruktor
     * @param owner Ansicht, an die das Ereignis weitergegeben wird
     */
    RefreshOnReleaseListener(PartialPaymentDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void mouseReleased(MouseEvent e) {
        owner.showHeaderTextMenu(e);
    }
}
