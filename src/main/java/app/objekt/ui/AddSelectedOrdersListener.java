/*
 * Adds every order selected in the panel's order list to the panel's current tour, then calls
 * refreshTour once so the tour list and its total time show the new entries.
 */
package app.objekt.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import app.objekt.model.Order;

/**Fügt alle ausgewählter Aufträge zur Tour hinzu. 
 * 
 */
final class AddSelectedOrdersListener implements ActionListener {

	/**Konstruktor. 
	 * @param panel */
	AddSelectedOrdersListener(TourPanel panel) {
		this.panel = panel;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		final ArrayList<Order> list = panel.ordersList.getSelectedItems();
		for(Order order : list){
			panel.tour.addOrder(order);
		}
		panel.refreshTour();
	}

	private TourPanel panel;
}
