package app.invoice.ui;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Berechnet die Abschläge neu, sobald die Seite angezeigt wird.
 */
final class PanelComponentListener extends ComponentAdapter {
    private PartialPaymentPanel owner;

    PanelComponentListener(PartialPaymentPanel owner) {
        this.owner = owner;
    }

    public void componentShown(ComponentEvent e) {
        owner.onComponentEvent(e);
    }
}
