/*
 * Forwards each action event to newTraining on the TrainingFrame given at construction; the
 * listener keeps no other state.
 */
package app.trainer.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Leert das Formular für eine neue Trainingseinheit. */
final class NewTrainingListener implements ActionListener {

    private final TrainingFrame frame;

    NewTrainingListener(TrainingFrame frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.newTraining();
    }
}
