/*
 * Relays each action event, plus the frame it was built with, to the static handler
 * CollectorFrame.onLoan, which holds the handling.
 */
package collector.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Knopf "Verleihen".
 */
final class LoanListener implements ActionListener {

    private final CollectorFrame frame;

    LoanListener(CollectorFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        CollectorFrame.onLoan(frame, e);
    }
}
