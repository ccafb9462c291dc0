/*
 * Forwards a toolbar button press to ReceiptFrame.printReceipt, which saves or only reads the form
 * and then exports that receipt through the receipt template.
 */
package app.receipt.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PrintReceiptListener implements ActionListener {

    private final ReceiptFrame frame;

    PrintReceiptListener(ReceiptFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        frame.printReceipt();
    }
}
