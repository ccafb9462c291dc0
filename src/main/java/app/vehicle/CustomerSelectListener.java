package app.vehicle;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every click to TireStoragePanel.selectCustomer of the panel it was created for.
 */
final class CustomerSelectListener implements ActionListener {
	private TireStoragePanel target;

	CustomerSelectListener(TireStoragePanel panel) {
		this.target = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		this.target.selectCustomer(event);
	}
}
