/*
 * On each key release it passes the event and its frame to CollectorFrame.onSearchKeyReleased; key
 * presses and typed keys are ignored.
 */
package collector.gui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Eingabe im Suchfeld der festen Felder.
 */
final class SearchFixedKeyListener extends KeyAdapter {

    private final CollectorFrame frame;

    SearchFixedKeyListener(CollectorFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void keyReleased(KeyEvent e) {
        CollectorFrame.onSearchKeyReleased(frame, e);
    }
}
