/*
 * Forwards each action event to onLineupChosen on the TrainerModule given at construction; it
 * keeps no other state.
 */
package app.trainer.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Zeigt die gewählte Aufstellung an. */
final class LineupChoiceListener implements ActionListener {

    private final TrainerModule frame;

    LineupChoiceListener(TrainerModule frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.onLineupChosen();
    }
}
