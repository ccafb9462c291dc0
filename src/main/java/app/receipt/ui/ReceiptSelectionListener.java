/*
 * Reloads the ReceiptFrame form from the selected row once a selection change is final, ignoring
 * events that are still adjusting.
 */
package app.receipt.ui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class ReceiptSelectionListener implements ListSelectionListener {

    private final ReceiptFrame frame;

    ReceiptSelectionListener(ReceiptFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void valueChanged(ListSelectionEvent e) {
        if (!e.getValueIsAdjusting()) frame.showSelected();
    }
}
