package Update.GUI;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Listener, der die Mitgliedschaft der markierten Kunden verlängert */
final class TermsListener implements ActionListener {

    private final ManagementPanel panel;

    TermsListener(ManagementPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        // Only forwards to ManagementPanel.extendCustomers, with the event.
        panel.extendCustomers(ae);
    }
}
