/*
 * Forwards each action event, with the frame given at construction, to
 * CollectorFrame.onSortCancel; it holds no state besides that frame reference.
 */
package collector.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Abbrechen im Sortierdialog.
 */
final class SortCancelListener implements ActionListener {

    private final CollectorFrame frame;

    SortCancelListener(CollectorFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        CollectorFrame.onSortCancel(frame, e);
    }
}
