/*
 * Fills the panel's order list with the orders of the object selected in the object list. It then
 * switches the tab pane to the orders tab so those orders are visible.
 */
package app.objekt.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.objekt.model.LineItem;

/**Zeigt die Aufträge des ausgewählten Objektes an. */
final class ShowDetailsListener implements ActionListener {

	ShowDetailsListener(TourPanel form) {
		this.panel = form;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		final LineItem item = (LineItem) panel.objectsList.getSelectedItem();
		panel.showOrdersFor(item);
		panel.tabs.setSelectedComponent(panel.ordersPanel);
	}

	private TourPanel panel;
}
