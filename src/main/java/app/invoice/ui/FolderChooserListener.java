package app.invoice.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Passes each mouse release to the owner's showFooterTextMenu. Presses, clicks and moves are
 * ignored.
 */
final class FolderChooserListener extends MouseAdapter {

    private PartialPaymentDialog owner;

    /**
     * Konstruktor
     * @param owner Ansicht, an die das Ereignis weitergegeben wird
     */
    FolderChooserListener(PartialPaymentDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void mouseReleased(MouseEvent e) {
        owner.showFooterTextMenu(e);
    }
}
