/*
 * Button handler that has the team module require a club name and save the opponent team from its
 * form.
 */
package app.trainer.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Speichert den Gegner. */
final class SaveTeamListener implements ActionListener {

    private final TrainerModule frame;

    SaveTeamListener(TrainerModule frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.saveTeam();
    }
}
