/*
 * Renders one order as a list entry: a top row with start, end and duration, then a line for the
 * work text and a line for the tenant. The constructor only builds labels with placeholder
 * captions. updateView fills them from the item assigned to the view and returns whether anything
 * was filled.
 */
package app.objekt.ui;

import Layouts.VerticalLayout;

import java.awt.FlowLayout;

import javax.swing.border.BevelBorder;
import javax.swing.border.SoftBevelBorder;

import app.objekt.model.Order;
import Tools.calendar.CalendarView;
import Tools.gui.list.ListItemView;

/**Darstellung eines Auftrages in der Auftragsliste. 
 */
public class AppointmentView extends ListItemView {

	/** Neuer Appointment-view. */
	public AppointmentView() {
		durationLabel = new javax.swing.JLabel();
		endLabel = new javax.swing.JLabel();
		setBorder(new SoftBevelBorder(BevelBorder.RAISED));
		setLayout(new VerticalLayout());

		timePanel = new javax.swing.JPanel();
		timePanel.setLayout(new java.awt.FlowLayout(FlowLayout.LEFT, 15, 5));

		startLabel = new javax.swing.JLabel();
		startLabel.setFont(new java.awt.Font("Tahoma", 1, 11)); 
		startLabel.setText("Termin");
		timePanel.add(startLabel);

		endLabel.setText("Bis");
		timePanel.add(endLabel);

		durationLabel.setText("Dauer");
		timePanel.add(durationLabel);

		add(timePanel);

		workLabel = new javax.swing.JLabel();
		workLabel.setText("Arbeit");
		add(workLabel);

		tenantLabel = new javax.swing.JLabel();
		tenantLabel.setText("Mieter");
		add(tenantLabel);

	}

	@Override
	public final boolean updateView() {
		final Order order = (Order) getItem();
		if (order == null) return false;
		// A missing item and an order in state 0 both return false, and no label is touched for
		// them.
		if (order.hasState(0)) return false;
		
		startLabel.setText(order.getStartText());
		// Durations below 1, including 0 and negatives, leave the label blank instead of showing a
		// zero duration.
		durationLabel.setText(order.duration < 1 ? "" : "Dauer: " + CalendarView.formatMinutes(order.duration)+ " h");
		endLabel.setText(order.getEndText());
		workLabel.setText(order.toString());
		tenantLabel.setText(order.getTenant());

		return true;
	}

	private javax.swing.JLabel durationLabel;
	private javax.swing.JLabel endLabel;
	private javax.swing.JPanel timePanel;
	private javax.swing.JLabel startLabel;
	private javax.swing.JLabel workLabel;
	private javax.swing.JLabel tenantLabel;

}
