/*
 * Loads the tour of the selected table row and shows its total time, employees and entries in the
 * frame's right half. It falls back to an empty Tour when none loads. The entry list gets a
 * RefreshDetailsListener, which repeats these steps.
 */
package app.objekt.ui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import app.objekt.model.Tour;
import Tools.calendar.CalendarView;

/**Aktualisiert die Details entsprechend der ausgewählten Tour.
 * 
 */
final class TourSelectionListener implements ListSelectionListener {

	/**Konstruktor. @param frame TourFrame. */
	TourSelectionListener(TourFrame frame) {
		this.frame = frame;
	}

	@Override
	public final void valueChanged(ListSelectionEvent e) {
		// Tour ermitteln
		Tour tour = Tour.load(frame.tourQuery.getSelectedRowId());
		if (tour == null) tour = new Tour();
		// Ansicht aktualisieren
		frame.timeValueLabel.setText(CalendarView.formatMinutes(tour.getDuration()) + " h");
		frame.employeesLabel.setText(tour.getEmployees());
		frame.tourItemsList.setItems(tour.getItems(), TourItemView.class, false, false, null, new RefreshDetailsListener(frame));
	}

	private TourFrame frame;
}
