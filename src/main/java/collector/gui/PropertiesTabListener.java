/*
 * Calls the static CollectorFrame.onPropertiesTabShown with its frame whenever the watched
 * component is shown; hiding, moving and resizing are ignored.
 */
package collector.gui;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Reiter "Eigenschaften" wird gezeigt.
 */
final class PropertiesTabListener extends ComponentAdapter {

    private final CollectorFrame frame;

    PropertiesTabListener(CollectorFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void componentShown(ComponentEvent e) {
        CollectorFrame.onPropertiesTabShown(frame, e);
    }
}
