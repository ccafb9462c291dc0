/*
 * Lets the user pick a customer for the tyre storage record in the dialog and writes the choice
 * straight into the dialog's shared record. The dialog's fields are then redrawn from that record.
 */
package app.vehicle;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import Tools.dialog.SelectionDialog;
import app.contacts.ContactHelper;
import app.model.ComboItem;

final class CustomerChooserListener implements ActionListener {
	private TyreStorageDialog target;

	CustomerChooserListener(TyreStorageDialog formular) {
		this.target = formular;
	}

	@Override
	public final void actionPerformed(ActionEvent event)
	{
		TyreStorageDialog formular = this.target;
		ArrayList customerNames = ContactHelper.contactNameList(true);
		Object selection = new SelectionDialog("Kunde wählen...", customerNames).showDialog();
		// Anything other than a ComboItem, such as the result of closing the chooser, leaves the
		// record and fields untouched.
		if ((selection instanceof ComboItem)) {
			ComboItem item = (ComboItem)selection;
			formular.storageRecord.customerId = item.id;
			// The vehicle id is cleared because the vehicle chooser lists vehicles per customer,
			// so a vehicle picked earlier may not belong to the new customer.
			formular.storageRecord.vehicleId = 0;
			formular.refreshFields();
		}
	}
}
