package Update.GUI;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Listener, der die Vertragsbedingungen anzeigt */
final class TermsListener implements ActionListener {

    private final ManagementPanel panel;

    TermsListener(ManagementPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        // Only forwards to ManagementPanel.showTerms, with this panel and the event.
        ManagementPanel.showTerms(panel, ae);
    }
}
