/*
 * Hands each action event and its frame to CollectorFrame.onSortFields; the frame reference set in
 * the constructor is its only state.
 */
package collector.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menü "Felder sortieren".
 */
final class SortFieldsListener implements ActionListener {

    private final CollectorFrame frame;

    SortFieldsListener(CollectorFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        CollectorFrame.onSortFields(frame, e);
    }
}
