/*
 * Forwards every action event, with the frame it was built with, to CollectorFrame.onSave; that
 * frame is its only state.
 */
package collector.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Knopf "Speichern".
 */
final class SaveListener implements ActionListener {

    private final CollectorFrame frame;

    SaveListener(CollectorFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        CollectorFrame.onSave(frame, e);
    }
}
