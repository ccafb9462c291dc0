/*
 * Save button action that calls the frame's save, which writes start.ini and sets the category
 * flags for the calendar settings.
 */
package app.calendar.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Speichert die Kalender-Einstellungen.
 */
final class SaveCalendarSettingsListener implements ActionListener
{
	private final CalendarSettingsFrame frame;

	SaveCalendarSettingsListener(CalendarSettingsFrame frame)
	{
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		frame.save();
	}
}
