/*
 * One class serves both toolbar buttons. The add flag, fixed at construction, picks
 * VehicleFrame.newVehicle when true and deleteVehicles when false.
 */
package app.fleet.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Knöpfe der Fahrzeugliste: neues Fahrzeug oder die ausgewählten löschen.
 */
final class VehicleButtonListener implements ActionListener {

	private VehicleFrame frame;
	private boolean add;

	VehicleButtonListener(VehicleFrame frame, boolean add) {
		this.frame = frame;
		this.add = add;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (add) {
			frame.newVehicle();
		} else {
			frame.deleteVehicles();
		}
	}
}
