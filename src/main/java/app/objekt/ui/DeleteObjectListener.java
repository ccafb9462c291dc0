/*
 * Deletes the selected object rows and, only when deleteSelected returns true, removes their rates
 * and archived files under the owner key Objektverwaltung before refreshing the object list.
 */
package app.objekt.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import Tools.archive.gui.ArchivedFile;
import Tools.table.images.RateLookup;

final class DeleteObjectListener implements ActionListener {

	private ObjectManagementFrame frame;

	DeleteObjectListener(ObjectManagementFrame value) {
		frame = value;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		ObjectManagementFrame _frame = frame;
		// The ids are read before the rows are deleted, so the cleanup works on the same rows.
		ArrayList<Integer> ids = _frame.objectTableHelper.getSelectedIds();

		if (_frame.objectTableHelper.deleteSelected()) {
			RateLookup.deleteForOwners(ids, "Objektverwaltung");

			if (ids != null) {
				for (Integer id : ids) {
					ArchivedFile.deleteForOwner(id.intValue(), "Objektverwaltung");
				}
			}

			_frame.searchObjects();
		}
	}

}
