/*
 * Forwards each action event to newProfile on the TrainerSettingsFrame given at construction,
 * keeping no other state.
 */
package app.trainer.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Beginnt ein neues Profil. */
final class NewProfileListener implements ActionListener {

    private final TrainerSettingsFrame frame;

    NewProfileListener(TrainerSettingsFrame frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.newProfile();
    }
}
