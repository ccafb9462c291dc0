/*
 * Forwards the action to GamesFrame.deleteMatch, which asks for confirmation and ignores a match
 * not yet saved.
 */
package app.trainer.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Löscht das Spiel. */
final class DeleteMatchListener implements ActionListener {

    private final GamesFrame frame;

    DeleteMatchListener(GamesFrame frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.deleteMatch();
    }
}
