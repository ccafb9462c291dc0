/*
 * Hands each action event it receives, together with the frame given to its constructor, to the
 * static handler CollectorFrame.onPurchaseDateChecked.
 */
package collector.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Ankreuzfeld Kaufdatum der Suche.
 */
final class PurchaseDateCheckListener implements ActionListener {

    private final CollectorFrame frame;

    PurchaseDateCheckListener(CollectorFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        CollectorFrame.onPurchaseDateChecked(frame, e);
    }
}
