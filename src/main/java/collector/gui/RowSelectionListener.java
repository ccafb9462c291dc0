/*
 * Calls CollectorFrame.onSelectionChanged for the stored frame once per finished selection change;
 * events still flagged as adjusting, such as during a mouse drag, are ignored.
 */
package collector.gui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Auswahl in der Tabelle: das gewählte Objekt zeigen.
 */
final class RowSelectionListener implements ListSelectionListener {

    private final CollectorFrame frame;

    RowSelectionListener(CollectorFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void valueChanged(ListSelectionEvent e) {
        if (!e.getValueIsAdjusting()) CollectorFrame.onSelectionChanged(frame);
    }
}
