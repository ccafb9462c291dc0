/*
 * Re-runs the search whenever the litter-date checkbox is toggled, which adds or drops the
 * wurfdatum range.
 */
package app.animal.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LitterCheckListener implements ActionListener {
    private PairingSearchFrame frame;

    LitterCheckListener(PairingSearchFrame searchFrame) {
        frame = searchFrame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        frame.runSearch();
    }
}
