/*
 * Forwards each action event to chooseBackground on the TrainerSettingsFrame passed in at
 * construction; the listener keeps no state besides that frame.
 */
package app.trainer.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Wählt die Hintergrundfarbe des Feldes. */
final class BackgroundColorListener implements ActionListener {

    private final TrainerSettingsFrame frame;

    BackgroundColorListener(TrainerSettingsFrame frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.chooseBackground();
    }
}
