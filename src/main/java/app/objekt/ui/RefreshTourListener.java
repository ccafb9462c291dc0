package app.objekt.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**Aktualisiert die gesamte Tour inkl. Werte. 
 */
final class RefreshTourListener implements ActionListener {
	
	/**Konstruktor. @param panel. */
	RefreshTourListener(TourPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// Installed on tourList by refreshTour, and redraws the list and the duration from the
		// current tour.
		panel.refreshTour();
	}

	private TourPanel panel;
}
