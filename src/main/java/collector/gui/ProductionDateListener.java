package collector.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Änderung des Herstellungsdatum-Zeitraums: neu suchen, wenn der Filter angekreuzt ist.
 */
final class ProductionDateListener implements ActionListener {

    private final CollectorFrame frame;

    ProductionDateListener(CollectorFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        if (frame.productionDateCheck.isSelected()) frame.applySearchFilter();
    }
}
