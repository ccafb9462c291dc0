/*
 * Passes each action event to ImportFrame.browseActionPerformed; the listener keeps no state
 * besides the frame.
 */
package app.csvimport;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class BrowseActionListener implements ActionListener {
    private ImportFrame frame;

    BrowseActionListener(ImportFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        frame.browseActionPerformed(evt);
    }
}
