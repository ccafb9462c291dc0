/*
 * Passes each action event unchanged to sendReminders of the ManagementPanel given at
 * construction.
 */
package Update.GUI;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SendRemindersListener implements ActionListener {

    private ManagementPanel owner;

    SendRemindersListener(ManagementPanel panel) {
        this.owner = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        this.owner.sendReminders(event);
    }
}
