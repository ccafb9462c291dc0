/*
 * Passes mouse-release events, with its stored frame, to InvoiceListFrame.handleMouseReleased;
 * other mouse events reach MouseAdapter's empty defaults.
 */
package app.invoice.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class MouseReleaseForwardingListener extends MouseAdapter {
	private InvoiceListFrame owner;

	MouseReleaseForwardingListener(InvoiceListFrame owner) {
		this.owner = owner;
	}

	@Override
	public final void mouseReleased(MouseEvent e) {
		InvoiceListFrame.handleMouseReleased(owner, e);
	}
}
