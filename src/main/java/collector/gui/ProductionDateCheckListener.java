/*
 * Forwards each action event, with its frame, to the static
 * CollectorFrame.onProductionDateChecked, without reading the check box state itself.
 */
package collector.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Ankreuzfeld Herstellungsdatum der Suche.
 */
final class ProductionDateCheckListener implements ActionListener {

    private final CollectorFrame frame;

    ProductionDateCheckListener(CollectorFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        CollectorFrame.onProductionDateChecked(frame, e);
    }
}
