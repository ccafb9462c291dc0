/*
 * Re-runs the frame's search whenever the breeding-date checkbox is toggled, so the deckdatum
 * range is applied or dropped at once.
 */
package app.animal.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class BreedingCheckListener implements ActionListener {
    private PairingSearchFrame frame;

    BreedingCheckListener(PairingSearchFrame searchFrame) {
        frame = searchFrame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        frame.runSearch();
    }
}
