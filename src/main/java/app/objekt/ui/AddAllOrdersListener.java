/*
 * For each object selected in the panel's object list, fetches that object's orders for the tour's
 * date and adds each one to the panel's tour. It then prints the tour items to standard output and
 * calls refreshTour once, which redraws the tour list and the total time.
 */
package app.objekt.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import app.objekt.model.Appointment;
import app.objekt.model.LineItem;
import app.objekt.model.Order;
import app.objekt.model.Tour;

/**Fügt alle Aufträge der ausgewählten Objekte zur Tour hinzu. 
 * 
 */
final class AddAllOrdersListener implements ActionListener {

	/**Konstruktor. 
	 * @param panel */
	AddAllOrdersListener(TourPanel panel) {
		this.panel = panel;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		final ArrayList<LineItem> list = panel.objectsList.getSelectedItems();
		for(LineItem item : list){
			final ArrayList<Order> orders = Order.listFor(item.id, panel.tour.date);
			for(Order order : orders){
				panel.tour.addOrder(order);
			}
		}
		final Tour tour = panel.tour;
		System.out.println("TourItems:");
		for(Appointment item : (ArrayList<Appointment>) tour.getItems()){
			System.out.println(item);
		}
		System.out.println("-----");
		panel.refreshTour();
	}
	
	private TourPanel panel;
}
