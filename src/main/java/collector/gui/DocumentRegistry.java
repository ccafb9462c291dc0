/*
 * Forwards each action event, with the frame given at construction, to the static
 * CollectorFrame.onNewField, where all of the handling lives.
 */
package collector.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menü "Neues Feld" der Details.
 */
final class DocumentRegistry implements ActionListener {

    private final CollectorFrame frame;

    DocumentRegistry(CollectorFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        CollectorFrame.onNewField(frame, e);
    }
}
