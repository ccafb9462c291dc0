/*
 * Forwards each action event to deleteTeam on the TrainerModule given at construction, keeping no
 * other state.
 */
package app.trainer.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Löscht den Gegner. */
final class DeleteTeamListener implements ActionListener {

    private final TrainerModule frame;

    DeleteTeamListener(TrainerModule frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.deleteTeam();
    }
}
