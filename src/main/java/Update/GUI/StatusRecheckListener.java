package Update.GUI;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Listener, der die markierten Kunden sperrt */
final class StatusRecheckListener implements ActionListener {

    private final ManagementPanel panel;

    StatusRecheckListener(ManagementPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        // Only forwards. Blocking itself runs in ManagementPanel.blockCustomers.
        panel.blockCustomers(ae);
    }
}
