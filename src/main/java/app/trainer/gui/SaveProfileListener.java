/*
 * Button handler for the settings frame: saves the form's profile and its own team, then makes
 * that profile current everywhere.
 */
package app.trainer.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Speichert das Profil und verwendet es. */
final class SaveProfileListener implements ActionListener {

    private final TrainerSettingsFrame frame;

    SaveProfileListener(TrainerSettingsFrame frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.saveProfile();
    }
}
