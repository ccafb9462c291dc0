/*
 * Opens the object edit view for the job under a double-click, after loading its Order and then
 * that order's LineItem.
 */
package app.objekt.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import Tools.gui.view.ViewOpener;
import app.objekt.model.LineItem;
import app.objekt.model.Order;

final class JobRowClickListener extends MouseAdapter {

	private ObjectManagementFrame frame;

	JobRowClickListener(final ObjectManagementFrame aFrame) {
		frame = aFrame;
	}

	@Override
	public void mouseReleased(final MouseEvent e) {
		ObjectManagementFrame _frame = frame;

		if (e.getClickCount() == 2) {
			Order order = Order.findById(_frame.jobTableHelper.getSelectedRowId());

			if (order != null) {
				LineItem lineItem = LineItem.findById(order.lineItemId);

				if (lineItem != null) {
					// The order is handed over through a static field on EditJobAction before the
					// view opens; if either lookup returns null, nothing opens.
					EditJobAction.order = order;
					ViewOpener.open(_frame, EditObjectAction.class, lineItem, false, EditJobAction.class);
				}
			}
		}
	}

}
