package app.objekt.ui;

import Tools.forms.tabs.RecordListTab;
import app.objekt.model.LineItem;

/**
 * Reiter "Dateien" der Objekt-Bearbeitung: die zum Objekt archivierten Dateien.
 */
public class CloseFrameAction extends RecordListTab {

	@Override
	protected String getRecordType() {
		return "Objektverwaltung";
	}

	@Override
	protected int getRecordId() {
		return ((LineItem) getEntity()).id;
	}
}
