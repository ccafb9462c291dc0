/*
 * Forwards every action event from the tour's date picker to TourDataPanel.dateChanged.
 */
package app.objekt.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Meldet der Tour-Bearbeitung einen geänderten Beginn.
 */
final class TourDateListener implements ActionListener {

	private TourDataPanel panel;

	TourDateListener(TourDataPanel panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		panel.dateChanged();
	}
}
