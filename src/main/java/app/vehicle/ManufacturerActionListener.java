/*
 * Re-scopes the model catalog field of a vehicle edit panel to whichever manufacturer is currently
 * selected.
 */
package app.vehicle;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import Tools.catalog.CatalogEntry;

final class ManufacturerActionListener implements ActionListener {
	private VehicleEditPanel panel;

	ManufacturerActionListener(VehicleEditPanel manufacturerField) {
		this.panel = manufacturerField;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		CatalogEntry herst = panel.manufacturerField.getSelectedEntry();
		// With no manufacturer selected there is no id to scope the models by, so the model field
		// keeps its current setup.
		if (herst == null)
			return;
		String s = "Fahrzeugmodelle von " + herst + " bearbeiten";
		panel.modelField.configure(s, "Kfz-Modelle", herst.id, 0, "Liste der Modelle des gewählten Herstellers bearbeiten");
	}
}
