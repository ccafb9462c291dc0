package app.objekt.ui;

import Tools.gui.view.ViewOpener;
import app.objekt.model.Tour;

/**
 * Bearbeitung einer Tour: Angaben zur Tour und die Tourplanung (TourPanel).
 */
public class TourForm extends ViewOpener {

	@Override
	protected String getTitle() {
		return "Tour bearbeiten";
	}

	@Override
	protected void createTabs() {
		addTab(new TourDataPanel());
	}

	@Override
	protected boolean saveChanges() {
		((Tour) getObject()).save();
		return true;
	}
}
