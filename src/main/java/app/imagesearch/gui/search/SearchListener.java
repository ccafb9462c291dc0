/*
 * Starts ImageSearchFrame.search for every action event, whether from the search button or from
 * Enter in the field.
 */
package app.imagesearch.gui.search;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SearchListener implements ActionListener {

    private final ImageSearchFrame frame;

    SearchListener(ImageSearchFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        frame.search();
    }
}
