/*
 * Opens the pairing for editing on a double-click. When the second click is released, it loads the
 * Mating for the list's selected id and opens PairingEditor with the new-object flag set to false.
 */
package app.animal.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import app.animal.Mating;

final class PairingTableMouseListener extends MouseAdapter {
    private PairingSearchFrame frame;

    PairingTableMouseListener(PairingSearchFrame searchFrame) {
        frame = searchFrame;
    }

    @Override
    public final void mouseReleased(MouseEvent e) {
        if(e.getClickCount() == 2) {
            Mating pairing = Mating.load(frame.pairingList.getSelectedId());
            // The list is reloaded only when open returns true.
            if(Tools.gui.view.ViewOpener.open(frame, PairingEditor.class, pairing, false, null)) {
                frame.runSearch();
            }
        }

    }
}
