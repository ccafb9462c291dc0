/*
 * Hands each action event, with the CollectorFrame given at construction, to the static
 * CollectorFrame.onAdjustLayout, which holds all of the handling.
 */
package collector.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menü "Platzaufteilung anpassen".
 */
final class AdjustLayoutListener implements ActionListener {

    private final CollectorFrame frame;

    AdjustLayoutListener(CollectorFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        CollectorFrame.onAdjustLayout(frame, e);
    }
}
