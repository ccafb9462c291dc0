/*
 * Forwards each action event to newTeam on the TrainerModule given at construction; it keeps no
 * other state.
 */
package app.trainer.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Leert das Formular für einen neuen Gegner. */
final class NewTeamListener implements ActionListener {

    private final TrainerModule frame;

    NewTeamListener(TrainerModule frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.newTeam();
    }
}
