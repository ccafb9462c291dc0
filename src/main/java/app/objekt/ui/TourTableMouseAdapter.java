package app.objekt.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import app.objekt.model.Tour;
import Tools.gui.view.ViewOpener;

/**Öffnet eine Tour zur Bearbeitung bei einem Doppelklick auf eine Tabellenzeile. 
 */
final class TourTableMouseAdapter extends MouseAdapter {

	/**Konstruktor. @param frame TourFrame. */
	TourTableMouseAdapter(TourFrame frame) {
		this.frame = frame;
	}

	@Override
	public final void mouseReleased(MouseEvent e) {
		// Only a release that completes a double click opens a tour, while single clicks merely
		// select.
		if (e.getClickCount() != 2) return;
		final Tour tour = Tour.load(frame.tourQuery.getSelectedRowId());
		// If no tour can be loaded for the selected row, nothing is opened.
		if (tour == null) return;		
		ViewOpener.open(frame, TourForm.class, tour, false, null);
	}

	private TourFrame frame;
}
