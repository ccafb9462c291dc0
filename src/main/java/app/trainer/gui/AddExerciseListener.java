/*
 * Forwards each action event to addExercise on the TrainingFrame given at construction; it keeps
 * no other state.
 */
package app.trainer.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Fügt eine Übung hinzu. */
final class AddExerciseListener implements ActionListener {

    private final TrainingFrame frame;

    AddExerciseListener(TrainingFrame frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.addExercise();
    }
}
