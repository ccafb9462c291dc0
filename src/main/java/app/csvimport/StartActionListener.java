/*
 * Passes each action event to ImportFrame.startActionPerformed; the listener keeps no state
 * besides the frame.
 */
package app.csvimport;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StartActionListener implements ActionListener {
    private ImportFrame frame;

    StartActionListener(ImportFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        frame.startActionPerformed(evt);
    }
}
