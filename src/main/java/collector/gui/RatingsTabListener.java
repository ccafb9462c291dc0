/*
 * Reacts only when the component becomes visible, handing the event and the stored frame to
 * CollectorFrame.onRatingsTabShown; the other adapter callbacks stay empty.
 */
package collector.gui;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Reiter "Bewertungen" wird gezeigt.
 */
final class RatingsTabListener extends ComponentAdapter {

    private final CollectorFrame frame;

    RatingsTabListener(CollectorFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void componentShown(ComponentEvent e) {
        CollectorFrame.onRatingsTabShown(frame, e);
    }
}
