/*
 * Handles Enter in the quick-input field by looking up an article by number or EAN and adding it
 * to the editor's current document. If a position for that article already exists, its quantity
 * rises by one; otherwise a new position is built with prices taken from the article. The totals
 * are then recomputed, the position is saved, the field is cleared and the editor reloads. The
 * field text turns green on a match and red otherwise.
 */
package app.calc.ui;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.util.ArrayList;

import shop.article.Article;
import app.contacts.ContactHelper;
import app.invoice.Settings;
import app.invoice.position.Document;
import app.invoice.position.InvoiceItem;
import Tools.fileutil.CommandButtonFactory;

/**
 * Barcode- oder Artikelnummernscan.
 */
final class ScanFieldListener implements ActionListener {
    private PositionEditor owner;

    ScanFieldListener(PositionEditor owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {

        // Artikel anhand von Nummer oder Barcode finden
        final Article article = Article.findByNumberOrEan(owner.quickInputField.getText());

        // Red is the default, so when no article matches, the entered text stays in the field and
        // is shown in red.
        Color color = Color.RED;

        if (article != null) {

            color = Color.GREEN;

            // owner.order is set by loadPositions, so the editor must have loaded before a scan.
            final Document order = owner.order;

            // Position zum Artikel finden oder anlegen, sonst Anzahl um 1 erhöhen
            final ArrayList<InvoiceItem> positions = InvoiceItem.loadByDocumentAndArticle(article.id, order.documentId);
            InvoiceItem pos = null;
            // loadByDocumentAndArticle already filters by article and document. Only the first matching
            // position is used, so any further duplicates stay unchanged.
            for (InvoiceItem candidate : positions) {
                if (candidate.articleId == article.id) {
                    pos = candidate;
                    break;
                }
            }

            if (pos == null) {
                pos = new InvoiceItem();
                pos.vatRate = article.getTaxRate();
                pos.articleId = article.id;
                pos.documentId = order.documentId;
                Settings.isPriceInputNet();

                // Einzelpreise aus dem Artikelpreis ableiten
                if (article.isNet()) {
                    pos.nettoUnitPrice = article.sellPrice;
                    pos.bruttoUnitPrice = ContactHelper.addVatPercent(pos.nettoUnitPrice, pos.vatRate);
                } else if (article.gross) {
                    pos.bruttoUnitPrice = article.sellPrice;
                    pos.nettoUnitPrice = ContactHelper.netFromGross(pos.bruttoUnitPrice, pos.vatRate);
                }
                // The list prices copy the starting unit prices, and DiscountListener later
                // computes discounted totals from them.
                pos.listPriceBrutto = pos.bruttoUnitPrice;
                pos.listPriceNet = pos.nettoUnitPrice;
            } else {
                // A repeated scan adds one unit and keeps the stored unit prices.
                pos.quantity = pos.quantity.add(new BigDecimal(1));
            }

            // Totale neu rechnen
            if (Settings.isPriceInputNet()) {
                pos.nettoTotal   = pos.nettoUnitPrice.multiply(pos.quantity);
                pos.bruttoTotal  = ContactHelper.addVatPercent(pos.nettoTotal, pos.vatRate);
            } else {
                pos.bruttoTotal  = pos.bruttoUnitPrice.multiply(pos.quantity);
                pos.nettoTotal   = ContactHelper.netFromGross(pos.bruttoTotal, pos.vatRate);
            }

            pos.save();

            // Zurücksetzen
            owner.quickInputField.setText(null);

            // The reload rebuilds the rows, so the new or changed position and the totals appear.
            owner.loadPositions();
        }
        CommandButtonFactory.setTextColor(owner.quickInputField, color);
    }
}
