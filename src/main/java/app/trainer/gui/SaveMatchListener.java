/*
 * Button handler that hands each click straight to the games frame's saveMatch method, keeping the
 * frame given at construction.
 */
package app.trainer.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Speichert das Spiel. */
final class SaveMatchListener implements ActionListener {

    private final GamesFrame frame;

    SaveMatchListener(GamesFrame frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.saveMatch();
    }
}
