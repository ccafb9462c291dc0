package app.trainer.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Setzt den gewählten Spieler auf das angeklickte Feld der Aufstellung. */
final class PitchMouseListener extends MouseAdapter {

    private final TrainerModule frame;

    PitchMouseListener(TrainerModule frame) {
        this.frame = frame;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        frame.onPitchPressed(e.getPoint());
    }
}
