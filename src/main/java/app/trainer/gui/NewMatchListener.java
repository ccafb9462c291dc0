/*
 * Forwards the action to GamesFrame.newMatch, which clears the table selection and shows a blank
 * match with the own team at home.
 */
package app.trainer.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Leert das Formular für ein neues Spiel. */
final class NewMatchListener implements ActionListener {

    private final GamesFrame frame;

    NewMatchListener(GamesFrame frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.newMatch();
    }
}
