/*
 * Forwards every action event unchanged to inputFieldActionPerformed of the LookupPanel given at
 * construction.
 */
package app.dbselect;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class InputEnterListener implements ActionListener
{
   private LookupPanel panel;

   InputEnterListener(final LookupPanel panel)
   {
      this.panel = panel;
   }

   @Override
   public final void actionPerformed(final ActionEvent event)
   {
      this.panel.inputFieldActionPerformed(event);
   }
}
