/*
 * Relays each action event, plus the frame given at construction, to the static handler
 * CollectorFrame.onDelete, which holds the handling.
 */
package collector.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Knopf "Löschen".
 */
final class DeleteListener implements ActionListener {

    private final CollectorFrame frame;

    DeleteListener(CollectorFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        CollectorFrame.onDelete(frame, e);
    }
}
