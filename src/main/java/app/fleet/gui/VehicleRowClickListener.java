/*
 * On a mouse release that ends a double click, the frame opens the vehicle in the selected row.
 */
package app.fleet.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Ein Doppelklick öffnet das gewählte Fahrzeug.
 */
final class VehicleRowClickListener extends MouseAdapter {

	private VehicleFrame frame;

	VehicleRowClickListener(VehicleFrame frame) {
		this.frame = frame;
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		if (e.getClickCount() == 2) {
			frame.openVehicle();
		}
	}
}
