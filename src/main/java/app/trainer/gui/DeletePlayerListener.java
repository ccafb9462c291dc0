/*
 * Forwards each action event to deletePlayer on the TrainerModule given at construction; it keeps
 * no other state.
 */
package app.trainer.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Löscht den Spieler. */
final class DeletePlayerListener implements ActionListener {

    private final TrainerModule frame;

    DeletePlayerListener(TrainerModule frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.deletePlayer();
    }
}
