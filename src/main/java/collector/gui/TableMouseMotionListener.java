/*
 * Handles only mouse movement with no button pressed: each such event goes with the frame to
 * CollectorFrame.onTableMouseMoved, while drags keep the empty adapter default.
 */
package collector.gui;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/**
 * Mausbewegung über der Tabelle: Vorschau der Zeile.
 */
final class TableMouseMotionListener extends MouseMotionAdapter {

    private final CollectorFrame frame;

    TableMouseMotionListener(CollectorFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void mouseMoved(MouseEvent e) {
        CollectorFrame.onTableMouseMoved(frame, e);
    }
}
