/*
 * Forwards each action event to deleteLineup on the TrainerModule given at construction; it keeps
 * no other state.
 */
package app.trainer.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Löscht die Aufstellung. */
final class DeleteLineupListener implements ActionListener {

    private final TrainerModule frame;

    DeleteLineupListener(TrainerModule frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.deleteLineup();
    }
}
