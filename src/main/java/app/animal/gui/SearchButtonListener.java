/*
 * Re-runs the search on a button action. PairingFrameListener also copies this listener onto both
 * date pickers.
 */
package app.animal.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SearchButtonListener implements ActionListener {
    private PairingSearchFrame frame;

    SearchButtonListener(PairingSearchFrame searchFrame) {
        frame = searchFrame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        frame.runSearch();
    }
}
