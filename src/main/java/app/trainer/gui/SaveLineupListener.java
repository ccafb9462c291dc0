/*
 * Button handler that asks the team module to store the lineup shown on the pitch once its name
 * passes the checks.
 */
package app.trainer.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Speichert die Aufstellung. */
final class SaveLineupListener implements ActionListener {

    private final TrainerModule frame;

    SaveLineupListener(TrainerModule frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.saveLineup();
    }
}
