/*
 * Saves a blank Mating first so that it has a database id, then opens it in PairingEditor as new.
 * The list reloads only if open returns true.
 */
package app.animal.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.animal.Mating;

final class NewPairingListener implements ActionListener {
    private PairingSearchFrame frame;

    NewPairingListener(PairingSearchFrame searchFrame) {
        frame = searchFrame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        Mating pairing = new Mating();
        pairing.save();
        if(Tools.gui.view.ViewOpener.open(frame, PairingEditor.class, pairing, true, null)) {
            frame.runSearch();
        }

    }
}
