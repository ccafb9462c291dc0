/*
 * Unlike the list handlers, it passes every change event straight to the games frame's
 * showStandings, without skipping intermediate adjustments.
 */
package app.trainer.gui;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Berechnet die Tabelle bis zum gewählten Spieltag neu. */
final class StandingsRoundListener implements ChangeListener {

    private final GamesFrame frame;

    StandingsRoundListener(GamesFrame frame) {
        this.frame = frame;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        frame.showStandings();
    }
}
