/*
 * Passes each action event unchanged to resendReminders of the ManagementPanel given at
 * construction.
 */
package Update.GUI;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ResendRemindersListener implements ActionListener {

    private ManagementPanel owner;

    ResendRemindersListener(ManagementPanel panel) {
        this.owner = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        this.owner.resendReminders(event);
    }
}
