/*
 * Shows the images stored for the current object in a gallery over table R_HM_BILDER. initPanel
 * creates the gallery that loadData fills, so initPanel has to run before loadData.
 */
package app.objekt.ui;

import java.awt.BorderLayout;

import Tools.gui.images.ImageGallery;
import Tools.gui.panels.BasePanel;
import app.objekt.model.LineItem;

/**
 * Reiter "Bilder" der Objekt-Bearbeitung: die Bilder des Objektes (Tabelle R_HM_BILDER).
 */
public class CopyObjectAction extends BasePanel {

	private ImageGallery gallery;

	public CopyObjectAction() {
		setLayout(new BorderLayout());
	}

	@Override
	protected String getTitle() {
		return "Bilder";
	}

	@Override
	protected void initPanel() {
		// Whether the gallery can be edited follows isEditable() of this panel.
		gallery = new ImageGallery("R_HM_BILDER", false, isEditable());
		add(gallery, BorderLayout.CENTER);
	}

	@Override
	protected void loadData() {
		gallery.loadImages(((LineItem) getEntity()).id, true);
	}
}
