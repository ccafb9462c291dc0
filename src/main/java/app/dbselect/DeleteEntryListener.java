/*
 * Forwards every action event unchanged to deleteButtonActionPerformed of the LookupPanel given at
 * construction.
 */
package app.dbselect;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DeleteEntryListener implements ActionListener
{
   private LookupPanel panel;

   DeleteEntryListener(final LookupPanel panel)
   {
      this.panel = panel;
   }

   @Override
   public final void actionPerformed(final ActionEvent event)
   {
      this.panel.deleteButtonActionPerformed(event);
   }
}
