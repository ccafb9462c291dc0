/*
 * Forwards double clicks in the reminder list to ReminderDialog.openSelected; single clicks are
 * ignored here and only change the list selection.
 */
package Tools.appointment;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Doppelklick in die Erinnerungsliste öffnet den gewählten Termin.
 */
final class ReminderClickListener extends MouseAdapter
{
   private ReminderDialog owner;

   ReminderClickListener(ReminderDialog owner)
   {
      this.owner = owner;
   }

   public final void mouseClicked(MouseEvent e)
   {
      if (e.getClickCount() == 2) owner.openSelected();
   }
}
