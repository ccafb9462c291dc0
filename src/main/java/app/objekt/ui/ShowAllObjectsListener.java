package app.objekt.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**Setzt den TourPanel auf "alle Objekte anzeigen". */
final class ShowAllObjectsListener implements ActionListener {

	/**Konstruktor. @param panel. */
	ShowAllObjectsListener(TourPanel panel) {
		this.panel = panel;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		// Null removes the object filter, relabels the header and hides this listener's own
		// button.
		panel.showOrdersFor(null);
	}
	
	private TourPanel panel;
}
