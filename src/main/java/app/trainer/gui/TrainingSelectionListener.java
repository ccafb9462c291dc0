/*
 * Reports a finished selection change of a Swing list to its TrainingFrame through
 * onTrainingSelected.
 */
package app.trainer.gui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/** Zeigt die gewählte Trainingseinheit an. */
final class TrainingSelectionListener implements ListSelectionListener {

    private final TrainingFrame frame;

    TrainingSelectionListener(TrainingFrame frame) {
        this.frame = frame;
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        // Skips the intermediate events sent while the selection is still moving, so the frame
        // reacts once per change.
        if (!e.getValueIsAdjusting()) {
            frame.onTrainingSelected();
        }
    }
}
