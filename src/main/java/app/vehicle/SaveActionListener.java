/*
 * Handles OK in the tyre storage dialog by copying every input field into the dialog's shared
 * record. It then checks that a customer is set and writes the record as one row of R_KFZ_REIFEN.
 * The dialog is hidden only after a successful write.
 */
package app.vehicle;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import Control.database.RecordWriter;
import Tools.fileutil.NumberParser;
import Tools.messages.Dialogs;
import app.vehicle.model.TireStorage;

final class SaveActionListener implements ActionListener {
	private TyreStorageDialog target;

	SaveActionListener(TyreStorageDialog formular) {
		this.target = formular;
	}

	@Override
	public final void actionPerformed(ActionEvent event)
	{
		TyreStorageDialog form = target;
		TyreStorageDialog parent = target;
		if (form.storageRecord == null)
			parent.storageRecord = new TireStorage();
		// Form values are copied into the record before the customer check, so a rejected save
		// still leaves the typed values on the record.
		parent.storageRecord.description = parent.descriptionField.getText();
		parent.storageRecord.quantity = NumberParser.parseInt(parent.countField.getText());
		parent.storageRecord.size = parent.sizeField.getText();
		parent.storageRecord.storageLocation = parent.locationField.getText();
		parent.storageRecord.remarks = parent.remarksField.getText();
		parent.storageRecord.storedDate = parent.storedDate.getDate();
		parent.storageRecord.paidUntil = parent.paidUntilDate.getDate();
		// A customerId of 0 or below means no customer was chosen; the message is shown and the
		// dialog stays open for correction.
		if (form.storageRecord.customerId <= 0) {
			Dialogs.showMessage("Kein Kunde ausgewählt.");
			return;
		}
		TireStorage record = form.storageRecord;
		RecordWriter writer = new RecordWriter(record.id, "R_KFZ_REIFEN");
		writer.setValue("ID_KONTAKT", Integer.valueOf(record.customerId));
		writer.setIntOrNull("ID_KFZ", record.vehicleId, true);
		writer.setValue("ANZAHL", Integer.valueOf(record.quantity));
		writer.setValue("BEZEICHNUNG", record.description);
		writer.setValue("GROESSE", record.size);
		writer.setValue("LAGERUNG", record.storageLocation);
		writer.setValue("EINGELAGERT", record.storedDate);
		writer.setValue("BEZAHLT_BIS", record.paidUntil);
		writer.setValue("BEMERKUNGEN", record.remarks);
		// The id that execute returns is stored on the record, so the caller sees it after the dialog
		// closes.
		record.id = writer.execute();
		// Hiding a modal dialog lets its blocked constructor return, so the caller continues with
		// the saved record.
		form.setVisible(false);
	}
}
