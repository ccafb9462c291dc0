/*
 * Sends each action event, with the frame given at construction, to InvoiceListFrame.handleAction,
 * the same static handler ActionForwardingListener calls.
 */
package app.invoice.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SecondActionForwardingListener implements ActionListener {
	private InvoiceListFrame owner;

	SecondActionForwardingListener(InvoiceListFrame owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		InvoiceListFrame.handleAction(owner, e);
	}
}
