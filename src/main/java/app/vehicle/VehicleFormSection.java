/*
 * Opens a tabbed view of one vehicle, with a title and tab set that depend on the application
 * mode. It saves the vehicle or deletes its R_KFZ row on request.
 */
package app.vehicle;

import Tools.gui.view.ViewOpener;
import Tools.swing.AppHelper;
import app.invoice.Settings;
import app.vehicle.model.Vehicle;

public class VehicleFormSection extends ViewOpener
{
	@Override
	protected final String getTitle() {
		if(Settings.isRepair())
			return "Reparatur-Objekt bearbeiten";
		return "Fahrzeug bearbeiten";
	}
	
	@Override
	public final void createTabs() {
		addTab(new VehicleDataPanel());
		addTab(new VehicleKindItem(this));
		addTab(new KfzHistoryPanel());
		// The tyre storage tab is left out in rail and repair modes.
		if((!Settings.isRail()) && (!Settings.isRepair()))
			addTab(new TireStoragePanel());
		addTab(new VehicleKindCountItem(this));
		addTab(new ImagesPanel());
	}

	@Override
	protected final boolean saveChanges()
	{
		Vehicle v = (Vehicle) getObject();
		v.save();
		return true;
	}

	@Override
	protected final void deleteObject()
	{
		// Nothing is deleted unless the user confirms.
		if(!confirmDelete())
			return;
		Vehicle v = (Vehicle) getObject();
		AppHelper.deleteById("R_KFZ", v.id);
	}
}
