/*
 * Tells the TrainerModule that the player selection changed, skipping events fired while the
 * selection is still adjusting, so each change is handled once.
 */
package app.trainer.gui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/** Zeigt den gewählten Spieler an. */
final class PlayerSelectionListener implements ListSelectionListener {

    private final TrainerModule frame;

    PlayerSelectionListener(TrainerModule frame) {
        this.frame = frame;
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        if (!e.getValueIsAdjusting()) {
            frame.onPlayerSelected();
        }
    }
}
