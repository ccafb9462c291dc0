/*
 * Loads the tour whose row is selected in the frame's tour table, using its row id, and passes
 * that tour to the tour plan printing helper.
 */
package app.objekt.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.objekt.model.Tour;
import Tools.swing.AppHelper;

/**Druckt die ausgewählte Tour. */
final class PrintTourListener implements ActionListener {

	/**Konstruktor. @param frame TourFrame. */
	PrintTourListener(TourFrame frame) {
		this.frame = frame;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		final Tour tour = Tour.load(frame.tourQuery.getSelectedRowId());
		AppHelper.printTourPlan(tour);
	}

	private TourFrame frame;
}
