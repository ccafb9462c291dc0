/*
 * Hands each action event, with the frame it was built with, to the static
 * InvoiceListFrame.handleAction.
 */
package app.invoice.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionForwardingListener implements ActionListener {
	private InvoiceListFrame owner;

	ActionForwardingListener(InvoiceListFrame owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		InvoiceListFrame.handleAction(owner, e);
	}
}
