/*
 * Button handler that has the training frame copy its form and rating table into the session and
 * save it.
 */
package app.trainer.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Speichert die Trainingseinheit. */
final class SaveTrainingListener implements ActionListener {

    private final TrainingFrame frame;

    SaveTrainingListener(TrainingFrame frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.saveTraining();
    }
}
