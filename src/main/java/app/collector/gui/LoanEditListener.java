/*
 * Passes every action event to editLoan of the LendingFrame given at construction; the listener
 * keeps no other state.
 */
package app.collector.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LoanEditListener implements ActionListener {

    private final LendingFrame frame;

    LoanEditListener(LendingFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        frame.editLoan();
    }
}
