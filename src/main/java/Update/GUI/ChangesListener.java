package Update.GUI;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Listener, der die Liste der Änderungen anzeigt */
final class ChangesListener implements ActionListener {

    private final ManagementPanel panel;

    ChangesListener(ManagementPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        // Only forwards to ManagementPanel.showChanges, with this panel and the event.
        ManagementPanel.showChanges(panel, ae);
    }
}
