/*
 * Calls the static CollectorFrame.onGeneralTabShown with its frame whenever the watched component
 * is shown; hiding, moving and resizing are ignored.
 */
package collector.gui;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Reiter "Allgemeines" wird gezeigt.
 */
final class GeneralTabListener extends ComponentAdapter {

    private final CollectorFrame frame;

    GeneralTabListener(CollectorFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void componentShown(ComponentEvent e) {
        CollectorFrame.onGeneralTabShown(frame, e);
    }
}
