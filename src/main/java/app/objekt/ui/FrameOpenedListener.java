/*
 * Finishes the frame's setup once it opens; only internalFrameOpened acts, and the other callbacks
 * are empty. It binds both table helpers to their tables and columns, gives the date picker the
 * refresh button's listeners, then runs the first object and job searches.
 */
package app.objekt.ui;

import java.util.ArrayList;

import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

import app.model.ComboItem;
import app.objekt.model.LineItem;
import Tools.swing.DbTableView;

final class FrameOpenedListener implements InternalFrameListener {

	private ObjectManagementFrame frame;

	FrameOpenedListener(ObjectManagementFrame value) {
		frame = value;
	}

	@Override
	public void internalFrameActivated(InternalFrameEvent e) {
		// nothing to do
	}

	@Override
	public void internalFrameClosed(InternalFrameEvent e) {
		// nothing to do
	}

	@Override
	public void internalFrameClosing(InternalFrameEvent e) {
		// nothing to do
	}

	@Override
	public void internalFrameDeactivated(InternalFrameEvent e) {
		// nothing to do
	}

	@Override
	public void internalFrameDeiconified(InternalFrameEvent e) {
		// nothing to do
	}

	@Override
	public void internalFrameIconified(InternalFrameEvent e) {
		// nothing to do
	}

	@Override
	public void internalFrameOpened(InternalFrameEvent e) {
		ObjectManagementFrame _frame = frame;

		_frame.objectTableHelper.setTable(_frame.objectTable);
		_frame.objectTableHelper.setTableName("R_HM_OBJEKTE", null);
		_frame.objectTableHelper.addColumnWithCaption("NR", "Nr.", false);
		_frame.objectTableHelper.addColumnWithCaption("BEZEICHNUNG", "Bezeichnung", true);
		_frame.objectTableHelper.addColumnWithCaption("STRASSE", "Straße", true);
		_frame.objectTableHelper.addColumnWithCaption("ORT", "Ort", true);

		// A new DbTableView replaces the helper created with the frame, so every job column is set
		// on this instance.
		_frame.jobTableHelper = new DbTableView();
		_frame.jobTableHelper.setTable(_frame.jobTable);
		_frame.jobTableHelper.setTableName("R_HM_ARBEITEN");
		_frame.jobTableHelper.addColumnWithHeader("ARBEIT", "Arbeit", true);

		// Pairs each id from LineItem.findAll with the object's text for the coded ID_OBJEKT
		// column; the list is built only when the frame opens, so objects added later are not in
		// it.
		ArrayList<ComboItem> objects = new ArrayList<>();

		for (LineItem lineItem : LineItem.findAll()) {
			objects.add(new ComboItem(lineItem.id, lineItem.toString()));
		}

		_frame.jobTableHelper.addCodedColumn("ID_OBJEKT", "Objekt", true, objects);
		_frame.jobTableHelper.addColumnWithHeader("VON", "Datum", true);
		_frame.jobTableHelper.addColumnWithHeader("BIS", "Bis", true);
		_frame.jobTableHelper.addColumnWithHeader("ZEIT_VON", "Zeit von", true);
		_frame.jobTableHelper.addColumnWithHeader("ZEIT_BIS", "Zeit bis", true);
		_frame.jobTableHelper.addColumnWithHeader("VOR_DAUER", "Dauer (min.)", true);
		_frame.jobTableHelper.addColumnWithHeader("ERLEDIGT", "Erledigt", true);

		// configure runs after every column is added and before the first searchJobs.
		_frame.jobTableHelper.configure();
		// The date picker gets the refresh button's listeners, so a date change reruns searchJobs
		// the same way the button does.
		_frame.dateRangeSelector.addActionListeners(_frame.refreshButton.getActionListeners());
		_frame.searchObjects();
		_frame.searchJobs();
	}
}
