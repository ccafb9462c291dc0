/*
 * Forwards a toolbar button press to ReceiptFrame.newReceipt, which clears the table selection and
 * shows an empty receipt dated today.
 */
package app.receipt.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NewReceiptListener implements ActionListener {

    private final ReceiptFrame frame;

    NewReceiptListener(ReceiptFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        frame.newReceipt();
    }
}
