package app.objekt.ui;

import Tools.archive.gui.ArchivedFile;
import Tools.table.images.RateLookup;
import Tools.gui.view.ViewOpener;
import Tools.swing.AppHelper;
import app.objekt.model.LineItem;

/**
 * Edit view for one object with the tabs object data, tenants, jobs, pictures and files. Its save
 * and delete work on the LineItem the view was opened with.
 */
public class EditObjectAction extends ViewOpener {

	@Override
	public void createTabs() {
		addTab(new NewObjectAction());
		addTab(new EditJobFieldsAction());
		addTab(new EditJobAction());
		addTab(new CopyObjectAction());
		addTab(new CloseFrameAction());
	}

	@Override
	protected boolean saveChanges() {
		LineItem lineItem = (LineItem) getObject();
		lineItem.prepare();
		ObjectManagementFrame.reloadRequested = true;
		return true;
	}

	@Override
	protected void deleteObject() {
		LineItem lineItem = (LineItem) getObject();

		if (confirmDelete()) {
			AppHelper.deleteById("R_HM_OBJEKTE", lineItem.id);

			ArchivedFile.deleteForOwner(lineItem.id, "Objektverwaltung");
			RateLookup.deleteForOwner(lineItem.id, "Objektverwaltung");

			// The id is reset only after the archive and rate deletes, because both look up their
			// entries by this id.
			lineItem.id = 0;
		}
	}

	@Override
	protected String getTitle() {
		return "Objekt bearbeiten";
	}

}
