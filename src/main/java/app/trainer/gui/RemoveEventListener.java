/*
 * Button handler that hands each click straight to the games frame's removeEvent method, keeping
 * the frame it was given at construction.
 */
package app.trainer.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Entfernt das gewählte Ereignis. */
final class RemoveEventListener implements ActionListener {

    private final GamesFrame frame;

    RemoveEventListener(GamesFrame frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.removeEvent();
    }
}
