package Update.GUI;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Listener, der den Update-Status neu prüft */
final class StatusRecheckListener implements ActionListener {

    private final ManagementPanel panel;

    StatusRecheckListener(ManagementPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        // Only forwards. The check itself runs in ManagementPanel.recheckStatus, with this panel
        // and the event.
        ManagementPanel.recheckStatus(panel, ae);
    }
}
