/*
 * Forwards each action event, with the frame given at construction, to the static
 * CollectorFrame.onRefresh, which holds all of the handling.
 */
package collector.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Knopf "Aktualisieren" der Suche.
 */
final class ImportRowPanel implements ActionListener {

    private final CollectorFrame frame;

    ImportRowPanel(CollectorFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        CollectorFrame.onRefresh(frame, e);
    }
}
