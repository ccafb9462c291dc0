/*
 * Forwards every property change it receives to the static CollectorFrame.onDividerChanged along
 * with its frame, without filtering by property name itself.
 */
package collector.gui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Verschieben der Teilung zwischen Reitern und Tabelle.
 */
final class DividerListener implements PropertyChangeListener {

    private final CollectorFrame frame;

    DividerListener(CollectorFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void propertyChange(PropertyChangeEvent evt) {
        CollectorFrame.onDividerChanged(frame, evt);
    }
}
