/*
 * Forwards each choice in the profile combo box to the settings frame, which then fills its form
 * with the selected profile's values.
 */
package app.trainer.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Zeigt das gewählte Profil an. */
final class ProfileChoiceListener implements ActionListener {

    private final TrainerSettingsFrame frame;

    ProfileChoiceListener(TrainerSettingsFrame frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.onProfileChosen();
    }
}
