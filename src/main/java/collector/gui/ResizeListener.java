/*
 * When the scroll pane changes size, the column count may change, so the overview panel snaps
 * every tile to its new cell.
 */
package collector.gui;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class ResizeListener extends ComponentAdapter{

    private OverviewPanel panel;

    ResizeListener(OverviewPanel panel) {
        this.panel=panel;
    }

    @Override
    public final void componentResized(ComponentEvent e) {
        panel.relayoutItems();
    }

}
