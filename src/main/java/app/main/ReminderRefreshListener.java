/*
 * Bound to the reminder button at the bottom of MainFrame's west panel; each press calls
 * Appointment.showReminders.
 */
package app.main;

import Tools.appointment.Appointment;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ReminderRefreshListener implements ActionListener
{
    private MainFrame mainFrame;

    ReminderRefreshListener(MainFrame mainFrame)
    {
        this.mainFrame = mainFrame;
    }

    public final void actionPerformed(ActionEvent e)
    {
        Appointment.showReminders();
    }
}
