/*
 * Re-runs the search when the female name field fires its action, which a Swing text field does on
 * Enter.
 */
package app.animal.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FemaleNameActionListener implements ActionListener {
    private PairingSearchFrame frame;

    FemaleNameActionListener(PairingSearchFrame searchFrame) {
        frame = searchFrame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        frame.runSearch();
    }
}
