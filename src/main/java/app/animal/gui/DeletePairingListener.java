/*
 * Asks the pairing list to delete its selection and re-runs the search only if deleteSelected
 * returns true; otherwise the table stays as it was.
 */
package app.animal.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DeletePairingListener implements ActionListener {
    private PairingSearchFrame frame;

    DeletePairingListener(PairingSearchFrame searchFrame) {
        frame = searchFrame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        if(frame.pairingList.deleteSelected()) {
            frame.runSearch();
        }

    }
}
