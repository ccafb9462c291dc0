/*
 * Forwards a toolbar button press to ReceiptFrame.printList, which exports every receipt loaded
 * into the frame's table through the list template.
 */
package app.receipt.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PrintReceiptListListener implements ActionListener {

    private final ReceiptFrame frame;

    PrintReceiptListListener(ReceiptFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        frame.printList();
    }
}
