package app.objekt.ui;

import Tools.gui.archive.ArchivedFile;
import Tools.gui.rates.RateLookup;
import Tools.gui.view.ViewOpener;
import Tools.swing.AppHelper;
import app.objekt.model.LineItem;

/**
 * Edit view for one object that bundles the new, job-field, job, copy and close actions. Its save
 * and delete work on the LineItem the view was opened with.
 */
public class EditObjectAction extends ViewOpener {

	@Override
	public void addActions() {
		addAction(new NewObjectAction());
		addAction(new EditJobFieldsAction());
		addAction(new EditJobAction());
		addAction(new CopyObjectAction());
		addAction(new CloseFrameAction());
	}

	@Override
	protected boolean save() {
		LineItem lineItem = (LineItem) getItem();
		lineItem.prepare();
		ObjectManagementFrame.reloadRequested = true;
		return true;
	}

	@Override
	protected void delete() {
		LineItem lineItem = (LineItem) getItem();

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
