package Update.GUI;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FirstActionListener implements ActionListener {

    private ManagementPanel owner;

    FirstActionListener(ManagementPanel panel) {
        this.owner = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        this.owner.sendReminders(event);
    }
}
