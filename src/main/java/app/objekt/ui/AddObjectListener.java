/*
 * Handles the add button: builds a fresh LineItem, prepares it, opens EditObjectAction on it, then
 * reruns the object search if the static reloadRequested flag is set.
 */
package app.objekt.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import Tools.gui.view.ViewOpener;
import app.objekt.model.LineItem;

final class AddObjectListener implements ActionListener {

	private ObjectManagementFrame frame;

	AddObjectListener(ObjectManagementFrame value) {
		frame = value;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		ObjectManagementFrame _frame = frame;
		LineItem lineItem = new LineItem();
		lineItem.prepare();

		ViewOpener.open(_frame, EditObjectAction.class, lineItem, true, null);

		if (ObjectManagementFrame.reloadRequested) {
			_frame.searchObjects();
		}
	}

}
