package app.trainer.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Wählt das Wappen des Gegners aus einer Bilddatei. */
final class CrestListener implements ActionListener {

    private final TrainerModule frame;

    CrestListener(TrainerModule frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.chooseCrest();
    }
}
