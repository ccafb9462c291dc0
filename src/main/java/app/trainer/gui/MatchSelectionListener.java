/*
 * Tells GamesFrame that the match table selection changed, skipping events fired while the
 * selection is still adjusting, so each change loads the form once.
 */
package app.trainer.gui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/** Zeigt das gewählte Spiel an. */
final class MatchSelectionListener implements ListSelectionListener {

    private final GamesFrame frame;

    MatchSelectionListener(GamesFrame frame) {
        this.frame = frame;
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        if (!e.getValueIsAdjusting()) {
            frame.onMatchSelected();
        }
    }
}
