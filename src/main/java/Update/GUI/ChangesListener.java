package Update.GUI;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Listener, der den markierten Kunden löscht */
final class ChangesListener implements ActionListener {

    private final ManagementPanel panel;

    ChangesListener(ManagementPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        // Only forwards to ManagementPanel.deleteCustomer, with the event.
        panel.deleteCustomer(ae);
    }
}
