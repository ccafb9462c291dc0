/*
 * Relays each action event, plus the frame it was built with, to the static handler
 * CollectorFrame.onCopyItem, which holds the handling.
 */
package collector.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Knopf "Kopieren".
 */
final class CopyItemListener implements ActionListener {

    private final CollectorFrame frame;

    CopyItemListener(CollectorFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        CollectorFrame.onCopyItem(frame, e);
    }
}
