/*
 * Re-runs the search on every key release in the female name field, so the results follow the
 * typing.
 */
package app.animal.gui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class FemaleNameKeyListener extends KeyAdapter {
    private PairingSearchFrame frame;

    FemaleNameKeyListener(PairingSearchFrame searchFrame) {
        frame = searchFrame;
    }

    @Override
    public final void keyReleased(KeyEvent e) {
        frame.runSearch();
    }
}
