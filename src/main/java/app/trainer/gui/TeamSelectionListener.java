/*
 * List handler for the opponents list; it ignores events fired while a selection gesture is still
 * in progress, so the team module shows the chosen opponent once.
 */
package app.trainer.gui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/** Zeigt den gewählten Gegner an. */
final class TeamSelectionListener implements ListSelectionListener {

    private final TrainerModule frame;

    TeamSelectionListener(TrainerModule frame) {
        this.frame = frame;
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        if (!e.getValueIsAdjusting()) {
            frame.onTeamSelected();
        }
    }
}
