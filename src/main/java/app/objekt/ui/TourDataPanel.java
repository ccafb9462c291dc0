/*
 * Edits a tour's start date, title, employees and remarks, and shows the TourPanel planning for
 * that date below. loadData fills the form and hands the tour to the planning panel, and saveData
 * copies the fields back into the Tour. A date change in the picker reaches dateChanged through
 * TourDateListener and refreshes the planning at once.
 */
package app.objekt.ui;

import Layouts.FormularLayout;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import Tools.gui.panels.BasePanel;
import Tools.widgets.DatePicker;
import app.objekt.model.Tour;

/**
 * Reiter "Tour" der Tour-Bearbeitung: Beginn, Bezeichnung, Mitarbeiter und Bemerkungen, darunter
 * die Tourplanung für den Tag des Beginns.
 */
public class TourDataPanel extends BasePanel {

	private DatePicker datePicker;
	private JTextField titleField;
	private JTextField employeesField;
	private JTextField remarksField;
	private TourPanel tourPanel;

	public TourDataPanel() {
		datePicker = new DatePicker();
		titleField = new JTextField();
		employeesField = new JTextField();
		remarksField = new JTextField();
		tourPanel = new TourPanel();
		datePicker.addDateChangeListener(new TourDateListener(this));

		JPanel formPanel = new JPanel(new FormularLayout());
		formPanel.add(new JLabel("Beginn"));
		formPanel.add(datePicker);
		formPanel.add(new JLabel("Bezeichnung"));
		formPanel.add(titleField);
		formPanel.add(new JLabel("Mitarbeiter"));
		formPanel.add(employeesField);
		formPanel.add(new JLabel("Bemerkungen"));
		formPanel.add(remarksField);

		// The 10 pixel vertical gap separates the form from the planning.
		setLayout(new BorderLayout(0, 10));
		add(formPanel, BorderLayout.NORTH);
		add(tourPanel, BorderLayout.CENTER);
	}

	@Override
	protected String getTitle() {
		return "Tour";
	}

	@Override
	protected void loadData() {
		Tour tour = (Tour) getEntity();
		datePicker.setDate(tour.date);
		titleField.setText(tour.title);
		employeesField.setText(tour.employees);
		remarksField.setText(tour.remarks);
		tourPanel.setTour(tour);
	}

	@Override
	protected void saveData() {
		Tour tour = (Tour) getEntity();
		tour.date = datePicker.getDate();
		tour.title = titleField.getText();
		tour.employees = employeesField.getText();
		tour.remarks = remarksField.getText();
	}

	/**
	 * Zeigt nach einer Änderung des Beginns die Objekte und Aufträge dieses Tages.
	 */
	void dateChanged() {
		Tour tour = (Tour) getEntity();
		// A cleared date is ignored, so the tour keeps its last date and the planning stays as it
		// was.
		if (datePicker.getDate() != null) {
			// The date is written into the tour before setTour, so the planning panel receives the
			// tour with the new date even before saveData runs.
			tour.date = datePicker.getDate();
			tourPanel.setTour(tour);
		}
	}
}
