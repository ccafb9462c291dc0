package app.invoice.ui;

/**
 * Meldet neue und geänderte Dokumente an die Dokumentliste: ist sie das aktive Fenster, lädt sie
 * sofort neu und wählt das Dokument aus, sonst beim nächsten Aktivieren.
 */
final class DocumentRegistry {
    private static final DocumentRegistry INSTANCE = new DocumentRegistry();

    static DocumentRegistry getInstance() {
        return INSTANCE;
    }

    void register(int documentId) {
        InvoiceListFrame frame = InvoiceListFrame.getInstance();
        if (frame != null && frame.isSelected()) {
            frame.onRowSelected(documentId);
        } else {
            InvoiceListFrame.updatePending = true;
        }
    }
}
