/*
 * Button handler that has the team module check the name field and write the edited player back to
 * storage.
 */
package app.trainer.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Speichert den Spieler. */
final class SavePlayerListener implements ActionListener {

    private final TrainerModule frame;

    SavePlayerListener(TrainerModule frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.savePlayer();
    }
}
