/*
 * Button handler that passes a click to the training frame, which asks for an exercise name and
 * removes it with its ratings.
 */
package app.trainer.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Entfernt eine Übung. */
final class RemoveExerciseListener implements ActionListener {

    private final TrainingFrame frame;

    RemoveExerciseListener(TrainingFrame frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.removeExercise();
    }
}
