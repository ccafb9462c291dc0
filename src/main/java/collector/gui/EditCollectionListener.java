/*
 * Hands each action event and its fixed CollectorFrame to the static
 * CollectorFrame.onEditCollections; the listener itself keeps only the frame reference.
 */
package collector.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Knopf "Bearbeiten" der Sammlungen.
 */
final class EditCollectionListener implements ActionListener {

    private final CollectorFrame frame;

    EditCollectionListener(CollectorFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        CollectorFrame.onEditCollections(frame, e);
    }
}
