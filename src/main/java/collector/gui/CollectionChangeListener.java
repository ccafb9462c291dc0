package collector.gui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Wahl der Sammlung; nur die neu gewählte Sammlung löst das Neuladen aus.
 */
final class CollectionChangeListener implements ItemListener {

    private final CollectorFrame frame;

    CollectionChangeListener(CollectorFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) CollectorFrame.onCollectionChanged(frame, e);
    }
}
