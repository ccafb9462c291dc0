package app.invoice.ui;

import java.util.ArrayList;

import Tools.gui.view.ViewOpener;
import Tools.swing.AppHelper;
import app.calc.ui.PositionEditor;
import app.invoice.position.Document;
import app.invoice.position.InvoiceItem;

/**
 * Editor eines Dokuments mit den Seiten Basis-Daten, Empfänger, Positionen, Summen, Abschläge und
 * Abo-Rechnungen. Gespeichert wird das neu berechnete Dokument; die Dokumentliste wird informiert.
 */
public final class DocumentView extends ViewOpener {

    protected String getTitle() {
        Document document = (Document) getObject();
        return document == null ? "Dokument" : document.getTypeLabel() + " " + (document.number == null ? "" : document.number);
    }

    protected void createTabs() {
        addTab(new DocumentEditor());
        addTab(new ContactTab());
        addTab(new PositionEditor());
        addTab(new TotalsUpdater());
        addTab(new PartialPaymentPanel());
        addTab(new RecurringInvoicePanel());
    }

    protected boolean saveChanges() {
        Document document = (Document) getObject();
        document.save();
        document.recalculate();
        document.save();
        DocumentRegistry.getInstance().register(document.documentId);
        return true;
    }

    /** Ein neues Dokument, das ohne Speichern verlassen wird, wird mit seinen Positionen gelöscht. */
    protected void deleteObject() {
        Document document = (Document) getObject();
        if (document.documentId > 0) {
            for (InvoiceItem item : (ArrayList<InvoiceItem>) InvoiceItem.loadSortedByDocument(document.documentId, false, false)) {
                item.delete();
            }
            AppHelper.deleteById("R_DOKUMENTE", document.documentId);
        }
    }
}
