package app.objekt.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**Reagiert auf eine Aktion in der Tourliste und fragt deren Auswahl ab.
 * 
 */
final class ClearTourListener implements ActionListener {

	/**Konstruktor. 
	 * @param panel */
	ClearTourListener(TourPanel panel) {
		this.panel = panel;
	}
	
	/**
	 * Installed on tourList by TourPanel.setTour, and reads that list's current selection.
	 */
	@Override
	public final void actionPerformed(ActionEvent e) {
		panel.tourList.getSelectedItem();
	}

	private TourPanel panel;
}
