/*
 * Module that shows an entry form for a new appointment and saves it. loadContent builds an empty
 * holder panel and the save button. refreshContent fills the holder with a new EntryRequest for an
 * appointment that starts today at midnight. save asks that request to confirm and, on success,
 * refreshes the form for the next entry; it uses the request from refreshContent, so
 * refreshContent must have run first.
 */
package app.calendar.gui;

import Tools.appointment.Appointment;
import Tools.appointment.EntryRequest;
import Tools.calendar.CalendarView;
import Tools.messages.Dialogs;

import app.main.ModuleFrame;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.Calendar;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Modul "Neuer Termin": die Eingabemaske (EntryRequest) für einen neuen Termin, der heute
 * (ganztägig) beginnt. Speichern legt ihn an und zeigt die leere Maske für den nächsten.
 */
public class NewAppointmentFrame extends ModuleFrame
{
	private JPanel formPanel;
	private EntryRequest request;

	public NewAppointmentFrame()
	{
	}

	@Override
	protected String getModuleTitle()
	{
		return "Neuer Termin";
	}

	@Override
	protected void loadContent()
	{
		formPanel = new JPanel(new BorderLayout());
		JButton saveButton = new JButton("Termin speichern");
		saveButton.addActionListener(new SaveAppointmentListener(this));
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
		buttons.add(saveButton);
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(formPanel, BorderLayout.NORTH);
		panel.add(buttons, BorderLayout.CENTER);
		getContentPane().add(panel, BorderLayout.NORTH);
	}

	@Override
	protected void refreshContent()
	{
		Appointment appointment = new Appointment();
		appointment.begin = Calendar.getInstance();
		CalendarView.clearTime(appointment.begin);
		request = new EntryRequest(appointment, 0);
		formPanel.removeAll();
		formPanel.add(request, BorderLayout.WEST);
		// Revalidate and repaint are needed because the form is swapped after the panel has been
		// laid out.
		formPanel.revalidate();
		formPanel.repaint();
	}

	@Override
	protected void onActivate(boolean enabled)
	{
	}

	void save()
	{
		if (request.onConfirm())
		{
			Dialogs.showMessage("Der Termin wurde gespeichert.");
			refreshContent();
		}
	}
}
