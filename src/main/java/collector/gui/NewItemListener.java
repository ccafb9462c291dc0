/*
 * Relays each action event, plus the frame given at construction, to the static handler
 * CollectorFrame.onNewItem, which holds the handling.
 */
package collector.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Knopf "Neu".
 */
final class NewItemListener implements ActionListener {

    private final CollectorFrame frame;

    NewItemListener(CollectorFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        CollectorFrame.onNewItem(frame, e);
    }
}
