/*
 * Save button action that calls the frame's save, which stores the appointment and resets the form
 * on success.
 */
package app.calendar.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Speichert den neuen Termin.
 */
final class SaveAppointmentListener implements ActionListener
{
	private final NewAppointmentFrame frame;

	SaveAppointmentListener(NewAppointmentFrame frame)
	{
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		frame.save();
	}
}
