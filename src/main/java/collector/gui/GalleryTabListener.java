/*
 * Reports both the showing and the hiding of the watched component to CollectorFrame through the
 * static onGalleryTabShown and onGalleryTabHidden, passing each the frame and the event. Resize
 * and move events stay no-ops.
 */
package collector.gui;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Reiter "Bilder-Galerie" wird gezeigt oder verlassen.
 */
final class GalleryTabListener extends ComponentAdapter {

    private final CollectorFrame frame;

    GalleryTabListener(CollectorFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void componentShown(ComponentEvent e) {
        CollectorFrame.onGalleryTabShown(frame, e);
    }

    @Override
    public final void componentHidden(ComponentEvent e) {
        CollectorFrame.onGalleryTabHidden(frame, e);
    }
}
