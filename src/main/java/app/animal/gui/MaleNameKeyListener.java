/*
 * Re-runs the search on every key release in the male name field. It is that field's only
 * listener.
 */
package app.animal.gui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class MaleNameKeyListener extends KeyAdapter {
    private PairingSearchFrame frame;

    MaleNameKeyListener(PairingSearchFrame searchFrame) {
        frame = searchFrame;
    }

    @Override
    public final void keyReleased(KeyEvent e) {
        frame.runSearch();
    }
}
