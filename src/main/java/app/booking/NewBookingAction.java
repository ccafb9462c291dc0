/*
 * Configures the booking view that the new and double-click handlers open: one BookingDetailPanel
 * tab titled "Buchen", saveChanges returning true, no delete step.
 */
package app.booking;

import Tools.gui.view.ViewOpener;

public class NewBookingAction extends ViewOpener {

	@Override
	protected final boolean saveChanges() {
		return true;
	}

	@Override
	protected final String getTitle() {
		return "Buchen";
	}

	@Override
	protected final void deleteObject() {}

	@Override
	protected final void createTabs() {
		addTab(new BookingDetailPanel());
	}
}
