/*
 * Renders one object as a list entry: its name is on the left, and on the right are how many of
 * its orders count and their summed duration. Orders in state 0 are skipped for both totals. An
 * object left with no counted orders makes updateView return false.
 */
package app.objekt.ui;

import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Calendar;

import javax.swing.border.BevelBorder;
import javax.swing.border.SoftBevelBorder;

import app.objekt.model.LineItem;
import app.objekt.model.Order;
import Tools.calendar.CalendarView;
import Tools.gui.list.ListItemView;

/**Darstellung eines Objektes mit seinen Aufträgen in einer Übersicht. 
 */
public class ObjectSummaryView extends ListItemView {

	/** Neue leere Objektansicht. */
	public ObjectSummaryView() {
		objectLabel = new javax.swing.JLabel();
		ordersLabel = new javax.swing.JLabel();
		setBorder(new SoftBevelBorder(BevelBorder.RAISED));
		setLayout(new GridLayout(1, 2));

		objectLabel.setText("Objekt");
		add(objectLabel);

		ordersLabel.setText("Arbeiten");
		add(ordersLabel);
	}

	@Override
	public final boolean updateView() {
		// Objekt ermitteln
		final LineItem item = (LineItem) getItem();
		objectLabel.setText(item.getName());
		// alle Aufträge des Objektes addieren
		int minutes = 0;
		int orders = 0;
		Calendar dueDate = null;
		final ArrayList<Order> list = item.getOrders();
		for(Order order : list) {
			if (order.hasState(0)) continue;
			minutes += order.duration;
			orders++;
			// Fälligkeit
			if (order.dueDate == null) continue;
			if (dueDate == null) {
				dueDate = order.dueDate;
				continue;
			}
			if (order.dueDate.getTimeInMillis() < dueDate.getTimeInMillis()) {
				dueDate = order.dueDate;
			}
		}
		// Auswerten
		if (orders == 0) return false;
		// "Aufträge: <n><br><Dauer> Std."
		final String text = 
			"<html>Aufträge: " + orders + 
			"<br>" + CalendarView.formatMinutes(minutes) + " Std.</html>";
		// With two counted orders of 30 and 45 minutes, the label shows two lines: the count 2,
		// then formatMinutes(75) followed by Std. The html wrapper lets the br tag break the line
		// inside a JLabel.
		ordersLabel.setText(text);
		return true;
	}

	private javax.swing.JLabel objectLabel;
	private javax.swing.JLabel ordersLabel;
}
