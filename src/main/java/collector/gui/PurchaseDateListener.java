package collector.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Änderung des Kaufdatum-Zeitraums: neu suchen, wenn der Filter angekreuzt ist.
 */
final class PurchaseDateListener implements ActionListener {

    private final CollectorFrame frame;

    PurchaseDateListener(CollectorFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        if (frame.purchaseDateCheck.isSelected()) frame.applySearchFilter();
    }
}
