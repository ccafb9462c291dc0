/*
 * Forwards a toolbar button press to ReceiptFrame.saveReceipt, which reads the form into the
 * current receipt, stores it and reloads the table.
 */
package app.receipt.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SaveReceiptListener implements ActionListener {

    private final ReceiptFrame frame;

    SaveReceiptListener(ReceiptFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        frame.saveReceipt();
    }
}
