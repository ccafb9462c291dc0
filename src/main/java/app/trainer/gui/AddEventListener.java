/*
 * Forwards each button press to GamesFrame.addEvent, which builds one event from the form controls
 * and adds it to the shown match.
 */
package app.trainer.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Fügt dem Spiel ein Ereignis hinzu. */
final class AddEventListener implements ActionListener {

    private final GamesFrame frame;

    AddEventListener(GamesFrame frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.addEvent();
    }
}
