package app.objekt.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.objekt.model.Tour;
import Tools.calendar.CalendarView;

/**Aktualisiert die Details entsprechend der ausgewählten Tour.
 * Exakt das gleiche wie {@link TourSelectionListener}.
 */
final class RefreshDetailsListener implements ActionListener {

	/**Konstruktor. @param frame TourFrame. */
	RefreshDetailsListener(TourFrame frame) {
		this.frame = frame;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// Tour ermitteln
		Tour tour = Tour.load(frame.tourQuery.getSelectedRowId());
		// When loading fails, the same empty-tour fallback as in TourSelectionListener is used.
		if (tour == null) tour = new Tour();
		// Ansicht aktualisieren
		frame.timeValueLabel.setText(CalendarView.formatMinutes(tour.getDuration()) + " h");
		frame.employeesLabel.setText(tour.getEmployees());
		// Installs a new instance of itself on every refresh, so the list stays wired for the next
		// one.
		frame.tourItemsList.setItems(tour.getItems(), TourItemView.class, false, false, null, new RefreshDetailsListener(frame));
	}

	private TourFrame frame;
}
