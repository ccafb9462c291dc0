/*
 * Forwards every action event unchanged to newButtonActionPerformed of the LookupPanel given at
 * construction.
 */
package app.dbselect;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NewEntryListener implements ActionListener
{
   private LookupPanel panel;

   NewEntryListener(final LookupPanel panel)
   {
      this.panel = panel;
   }

   @Override
   public final void actionPerformed(final ActionEvent event)
   {
      this.panel.newButtonActionPerformed(event);
   }
}
