/*
 * Forwards each action event to deleteTraining on the TrainingFrame given at construction; it
 * keeps no other state.
 */
package app.trainer.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Löscht die Trainingseinheit. */
final class DeleteTrainingListener implements ActionListener {

    private final TrainingFrame frame;

    DeleteTrainingListener(TrainingFrame frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.deleteTraining();
    }
}
