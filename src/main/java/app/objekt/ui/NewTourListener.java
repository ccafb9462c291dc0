/*
 * Opens a tour form on a new, empty Tour with the frame as owner. It then reloads the frame's tour
 * table so that a saved tour can appear there.
 */
package app.objekt.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.objekt.model.Tour;
import Tools.gui.view.ViewOpener;

/**Erzeugt eine neue leere Tour. 
 * 
 */
final class NewTourListener implements ActionListener {

	/**Konstruktor. @param frame TourFrame. */
	NewTourListener(TourFrame frame) {
		this.frame = frame;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		ViewOpener.open(frame, TourForm.class, new Tour(), true, null);
		frame.tourQuery.reload();
	}
	
	private TourFrame frame;
}
