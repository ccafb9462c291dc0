/*
 * Passes each action event together with the stored frame to CollectorFrame.onSortOk;
 * SortCancelListener does the same for onSortCancel.
 */
package collector.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * OK im Sortierdialog.
 */
final class SortOkListener implements ActionListener {

    private final CollectorFrame frame;

    SortOkListener(CollectorFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        CollectorFrame.onSortOk(frame, e);
    }
}
