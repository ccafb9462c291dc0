/*
 * Runs once at the reminder time on the Timer's thread and moves the appointment into the pending
 * reminders.
 */
package Tools.appointment;

import java.util.TimerTask;

final class ReminderTask extends TimerTask
{
   private Appointment a;

   ReminderTask(Appointment appointment)
   {
      super();
      a = appointment;
   }

   public final void run()
   {
      Appointment.addReminder(a);
   }
}
