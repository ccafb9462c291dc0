package app.invoice.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Zeigt das Menü zum Generieren beim Loslassen der Maustaste.
 */
final class GenerateMouseListener extends MouseAdapter {
    private InvoiceInfoPanel owner;

    GenerateMouseListener(InvoiceInfoPanel owner) {
        this.owner = owner;
    }

    public void mouseReleased(MouseEvent e) {
        InvoiceInfoPanel.showGenerateMenu(owner, e);
    }
}
