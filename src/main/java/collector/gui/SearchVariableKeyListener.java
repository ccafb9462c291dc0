/*
 * Each key release goes with the frame to CollectorFrame.onSearchKeyReleased, the same handler
 * SearchFixedKeyListener calls, so only the event tells the two sources apart.
 */
package collector.gui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Eingabe im Suchfeld der Objektnummer.
 */
final class SearchVariableKeyListener extends KeyAdapter {

    private final CollectorFrame frame;

    SearchVariableKeyListener(CollectorFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void keyReleased(KeyEvent e) {
        CollectorFrame.onSearchKeyReleased(frame, e);
    }
}
