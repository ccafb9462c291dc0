package app.invoice;

import app.invoice.position.Document;
import app.invoice.position.InvoiceItem;

import java.util.ArrayList;

/**
 * Erzeugt aus einem Dokument (oder mehreren) ein neues gespeichertes Dokument mit neuer Nummer,
 * heutigem Datum, den Kunden-, Zahlungs- und Versanddaten und allen Positionen der Quelle. Das neue
 * Dokument verweist auf seine Quelle (Generiert aus).
 */
public final class DocumentCopier {

    /** Kopie mit gleichem Typ; withPositions übernimmt auch die Positionen. */
    public static Document copyDocument(Document source, boolean withPositions) {
        return copy(source, source.type, withPositions);
    }

    /** Auftrag (5) → Rechnung */
    public static Document invoiceFromCorrection(Document source) {
        return copy(source, 1, true);
    }

    /** Angebot (4) → Rechnung */
    public static Document invoiceFromCancellation(Document source) {
        return copy(source, 1, true);
    }

    /** Lieferschein (3) → Rechnung */
    public static Document copyAsInvoice(Document source) {
        return copy(source, 1, true);
    }

    /** Rechnung, Angebot oder Auftrag → Lieferschein (3) */
    public static Document copyAsReminder(Document source) {
        return copy(source, 3, true);
    }

    /** Angebot (4) → Auftrag (5) */
    public static Document copyAsCorrection(Document source) {
        return copy(source, 5, true);
    }

    /** → Gutschrift (6) */
    public static Document copyAsOffer(Document source) {
        return copy(source, 6, true);
    }

    /** → Angebot (4) */
    public static Document copyAsDunning(Document source) {
        return copy(source, 4, true);
    }

    /** Fasst die Positionen aller Dokumente in einem neuen Dokument des Typs zusammen. */
    public static Document mergeReceipts(ArrayList ids, int type) {
        ArrayList<Document> sources = Document.findByIds(ids);
        if (sources == null || sources.isEmpty()) return null;
        Document target = copy(sources.get(0), type, true);
        for (int i = 1; i < sources.size(); i++) {
            copyPositions(sources.get(i), target);
        }
        target.recalculate();
        target.save();
        return target;
    }

    private static Document copy(Document source, int type, boolean withPositions) {
        if (source == null) return null;
        Document target = new Document(type, true, true);
        target.contactId = source.contactId;
        target.personId = source.personId;
        target.addressId = source.addressId;
        target.contactDeliveryId = source.contactDeliveryId;
        target.personDeliveryId = source.personDeliveryId;
        target.addressDeliveryId = source.addressDeliveryId;
        target.shippingId = source.shippingId;
        target.editorId = source.editorId;
        target.initials = source.initials;
        target.paymentTypeId = source.paymentTypeId;
        target.customText = source.customText;
        target.serviceFrom = source.serviceFrom;
        target.serviceTo = source.serviceTo;
        target.discountPercent = source.discountPercent;
        target.shippingGross = source.shippingGross;
        target.shippingNet = source.shippingNet;
        target.shippingTaxRate = source.shippingTaxRate;
        target.referenceId = source.documentId;
        target.save();
        if (withPositions) copyPositions(source, target);
        target.recalculate();
        target.save();
        return target;
    }

    private static void copyPositions(Document source, Document target) {
        for (InvoiceItem item : (ArrayList<InvoiceItem>) InvoiceItem.loadSortedByDocument(source.documentId, false, false)) {
            item.itemId = 0;
            item.documentId = target.documentId;
            item.save();
        }
    }
}
