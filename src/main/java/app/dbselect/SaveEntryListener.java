/*
 * Forwards every action event unchanged to saveButtonActionPerformed of the LookupPanel given at
 * construction.
 */
package app.dbselect;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SaveEntryListener implements ActionListener
{
   private LookupPanel panel;

   SaveEntryListener(final LookupPanel panel)
   {
      this.panel = panel;
   }

   @Override
   public final void actionPerformed(final ActionEvent event)
   {
      this.panel.saveButtonActionPerformed(event);
   }
}
