/*
 * Forwards each action event to newLineup on the TrainerModule given at construction; it keeps no
 * other state.
 */
package app.trainer.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Beginnt eine neue Aufstellung. */
final class NewLineupListener implements ActionListener {

    private final TrainerModule frame;

    NewLineupListener(TrainerModule frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.newLineup();
    }
}
