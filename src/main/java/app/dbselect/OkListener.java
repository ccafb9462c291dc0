/*
 * Forwards every action event unchanged to okButtonActionPerformed of the LookupPanel given at
 * construction.
 */
package app.dbselect;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OkListener implements ActionListener
{
   private LookupPanel panel;

   OkListener(final LookupPanel panel)
   {
      this.panel = panel;
   }

   @Override
   public final void actionPerformed(final ActionEvent event)
   {
      this.panel.okButtonActionPerformed(event);
   }
}
