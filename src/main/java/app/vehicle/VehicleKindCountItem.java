/*
 * Shows a record list tab keyed by the record type "Kfz" and the shown vehicle's id, using 0 when
 * no vehicle is loaded.
 */
package app.vehicle;

import Tools.forms.tabs.RecordListTab;
import app.vehicle.model.Vehicle;

final class VehicleKindCountItem extends RecordListTab
{
	VehicleKindCountItem(VehicleFormSection section)
	{
	}

	@Override
	protected final String getRecordType()
	{
		return "Kfz";
	}

	@Override
	protected final int getRecordId()
	{
		Vehicle v = (Vehicle) getEntity();
		if(v != null)
		{
			return v.id;
		}
		return 0;
	}
}
