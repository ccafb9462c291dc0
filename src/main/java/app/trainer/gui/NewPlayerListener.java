/*
 * Forwards each action event to newPlayer on the TrainerModule given at construction; it keeps no
 * other state.
 */
package app.trainer.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Leert das Formular für einen neuen Spieler. */
final class NewPlayerListener implements ActionListener {

    private final TrainerModule frame;

    NewPlayerListener(TrainerModule frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.newPlayer();
    }
}
