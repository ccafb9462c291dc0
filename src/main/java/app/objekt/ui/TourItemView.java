/*
 * Renders one tour entry, a drive or an order, as a list item: a header with date and duration,
 * then one or two text lines. updateView clears the second line first. It colours the date red for
 * an overdue entry and otherwise copies the duration label's colour, so an earlier red date or
 * second line is not carried over when the view is filled again.
 */
package app.objekt.ui;

import Layouts.VerticalLayout;

import java.awt.Color;

import javax.swing.border.BevelBorder;
import javax.swing.border.SoftBevelBorder;

import app.objekt.model.Appointment;
import Tools.calendar.CalendarView;
import Tools.gui.list.ListItemView;

/**Darstellung eines Eintrages einer Tour. 
 * 
 * Erwartet: Appointment
 */
public class TourItemView extends ListItemView {

	/** Neues leeres Objekt. */
	public TourItemView() {
		headerPanel = new javax.swing.JPanel();
		dateLabel = new javax.swing.JLabel();
		durationLabel = new javax.swing.JLabel();
		t1Label = new javax.swing.JLabel();
		t2Label = new javax.swing.JLabel();

		setBorder(new SoftBevelBorder(BevelBorder.RAISED));
		setLayout(new VerticalLayout());

		headerPanel.setLayout(new java.awt.GridLayout(1, 2));

		dateLabel.setFont(new java.awt.Font("Tahoma", 1, 11)); 
		dateLabel.setText("Termin");
		headerPanel.add(dateLabel);

		durationLabel.setText("Dauer");
		headerPanel.add(durationLabel);

		add(headerPanel);

		t1Label.setText("T1");
		add(t1Label);

		t2Label.setText("T2");
		add(t2Label);

	}

	@Override
	public final boolean updateView() {
		// Reset
		t2Label.setText("");
		// Appointment
		final Appointment item = (Appointment) getItem();
		dateLabel.setText(item.getDateText());
		if (item.isOverdue())
			dateLabel.setForeground(Color.RED);
		else
			dateLabel.setForeground(durationLabel.getForeground());
		durationLabel.setText(CalendarView.formatMinutes(item.getDuration()) + " h"); 
		// Drives show the destination on the first line and the description on the second. Orders
		// show their text on the first line only, and the second line stays blank from the reset
		// above.
		if (item.isDrive()) {
			t1Label.setText("Anfahrt " + item.getDestination());
			t2Label.setText(item.description);
		} else
			if (item.isOrder()) {
				final String text = item.toString();
				t1Label.setText(text);
		}
		// ok, wird dargestellt...
		return true;
	}

	private javax.swing.JLabel t2Label;
	private javax.swing.JLabel t1Label;
	private javax.swing.JLabel durationLabel;
	private javax.swing.JLabel dateLabel;
	private javax.swing.JPanel headerPanel;

}
