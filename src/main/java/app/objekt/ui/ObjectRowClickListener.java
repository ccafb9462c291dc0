/*
 * On a double-click, loads the LineItem for the selected object row and opens EditObjectAction on
 * it, then reruns the object search if reloadRequested is set.
 */
package app.objekt.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import Tools.gui.view.ViewOpener;
import app.objekt.model.LineItem;

final class ObjectRowClickListener extends MouseAdapter {

	private ObjectManagementFrame frame;

	ObjectRowClickListener(ObjectManagementFrame value) {
		frame = value;
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		ObjectManagementFrame _frame = frame;

		if (e.getClickCount() == 2) {
			LineItem lineItem = LineItem.findById(_frame.objectTableHelper.getSelectedId());
			ViewOpener.open(_frame, EditObjectAction.class, lineItem, false, null);

			if (ObjectManagementFrame.reloadRequested) {
				_frame.searchObjects();
			}
		}
	}

}
