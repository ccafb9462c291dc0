package app.objekt.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**Löscht die ausgewählte Tour und aktualisiert die Liste. */
final class DeleteTourListener implements ActionListener {

	/**Konstruktor. @param frame TourFrame. */
	DeleteTourListener(TourFrame frame) {
		this.frame = frame;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		// The table is reloaded only when deleteSelected returns true. Otherwise it stays as it
		// was.
		final boolean hasChanged = frame.tourQuery.deleteSelected();
		if (hasChanged) frame.tourQuery.reload();
	}

	private TourFrame frame;
}
