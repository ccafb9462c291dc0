package app.objekt.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**Nimmt den ausgewählten Eintrag der Tourliste aus der Tour.
 * 
 */
final class ClearTourListener implements ActionListener {

	/**Konstruktor. 
	 * @param panel */
	ClearTourListener(TourPanel panel) {
		this.panel = panel;
	}
	
	/**
	 * Installed on tourList by TourPanel.setTour; the list's RefreshTourListener redraws it afterwards.
	 */
	@Override
	public final void actionPerformed(ActionEvent e) {
		panel.tour.removeItem(panel.tourList.getSelectedItem());
	}

	private TourPanel panel;
}
