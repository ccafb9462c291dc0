/*
 * Lets the user pick one of the current customer's vehicles and stores its id in the tyre storage
 * dialog's record before redrawing the dialog's fields.
 */
package app.vehicle;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import Tools.dialog.SelectionDialog;
import app.vehicle.model.Vehicle;

final class VehicleChooserListener implements ActionListener {
	private TyreStorageDialog target;

	VehicleChooserListener(TyreStorageDialog formular) {
		this.target = formular;
	}

	@Override
	public final void actionPerformed(ActionEvent event)
	{
		TyreStorageDialog formular = this.target;
		// The list depends on the customerId already on the record, so a customer should be chosen
		// before the vehicle.
		ArrayList vehicles = Vehicle.findByCustomer(formular.storageRecord.customerId, true);
		Object selection = new SelectionDialog("Fahrzeug wählen...", vehicles).showDialog();
		// Cancelling the chooser, or any non-Vehicle result, leaves the record unchanged.
		if ((selection instanceof Vehicle)) {
			Vehicle vehicle = (Vehicle)selection;
			formular.storageRecord.vehicleId = vehicle.id;
			formular.refreshFields();
		}
	}
}
