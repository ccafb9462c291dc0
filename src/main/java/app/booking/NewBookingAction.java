package app.booking;

import Tools.table.view.ViewOpener;

/**
 * Opens a BookingDetailPanel for the booking passed in and is always allowed.
 */
public class NewBookingAction extends ViewOpener {

	@Override
	protected final boolean isAllowed() {
		return true;
	}

	@Override
	protected final String getLabel() {
		return "Buchen";
	}

	@Override
	protected final void onSetup() {}

	@Override
	protected final void openEditor() {
		showPanel(new BookingDetailPanel());
	}
}
