/*
 * Applies a percentage discount to the checked positions of a PositionEditor. It collects the
 * checked items, asks for a percentage and parses it. It then recomputes both totals and both unit
 * prices of each item from the item's stored list prices, saves the item and reloads the editor.
 * Because the totals start from the list prices and not from the current totals, a second discount
 * replaces the first instead of stacking on it.
 */
package app.calc.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.util.ArrayList;

import app.contacts.ContactHelper;
import app.invoice.position.InvoiceItem;
import Tools.fileutil.NumberParser;
import Tools.swing.AppHelper;

final class DiscountListener implements ActionListener {
    private PositionEditor owner;

    DiscountListener(PositionEditor owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {

        // Auswahl prüfen
        final ArrayList<InvoiceItem> selItems = owner.getRowsByChecked(true);
        final String title = "Globaler Rabatt";

        // With nothing checked there is nothing to discount, so an error is shown and no dialog
        // follows.
        if (selItems.isEmpty()) {
            AppHelper.showErrorMessage(title, "Es sind keine Positionen ausgewählt");
            return;
        }

        // Rabatt nehmen (als Eingabe)
        final String msg = "Rabatt auf " + selItems.size() + " ausgewählte Positionen eingeben (in Prozent)";
        final String discountStr = AppHelper.showInputMessage(title, msg, null);
        // A null input leaves every item unchanged and skips the reload.
        if (discountStr != null) {

            BigDecimal discount = NumberParser.parseDecimal(discountStr, 5, true);
            if (discount == null) {
                AppHelper.showErrorMessage(title, "Rabatt-Eingabe ist ungültig");
                return;
            }

            // Rabatt verrechnen
            for (InvoiceItem item : selItems) {
                // Items whose net and gross list prices are both zero have no base price to
                // reduce, so they keep their current totals and are not saved.
                if (item.listPriceBrutto.signum() != 0 || item.listPriceNet.signum() != 0) {

                    // Each total is the list price times the quantity, reduced by the entered
                    // percentage through the ContactHelper helper; e.g. a net list price of 10.00
                    // and a quantity of 3 give a base of 30.00 before the discount.
                    item.bruttoTotal = ContactHelper.subtractVatPercent(item.listPriceBrutto.multiply(item.quantity), discount);
                    item.nettoTotal = ContactHelper.subtractVatPercent(item.listPriceNet.multiply(item.quantity), discount);
                    // Unit prices are the discounted total divided by quantity (or the discounted list
                    // price when quantity is zero), rounded half-up to two decimals, e.g. 10.00 / 3 = 3.33.
                    if (item.quantity.signum() != 0) {
                        item.nettoUnitPrice = item.nettoTotal.divide(item.quantity, 2, BigDecimal.ROUND_HALF_UP);
                        item.bruttoUnitPrice = item.bruttoTotal.divide(item.quantity, 2, BigDecimal.ROUND_HALF_UP);
                    } else {
                        item.nettoUnitPrice = ContactHelper.subtractVatPercent(item.listPriceNet, discount).setScale(2, BigDecimal.ROUND_HALF_UP);
                        item.bruttoUnitPrice = ContactHelper.subtractVatPercent(item.listPriceBrutto, discount).setScale(2, BigDecimal.ROUND_HALF_UP);
                    }

                    // Each item is saved on its own, so the items processed before a failing save
                    // keep their new values.
                    item.save();
                }
            }

            // Neu laden
            owner.rememberSelection();
            // loadPositions replaces every row object, so the check marks are recorded by item id
            // before the reload and set again afterwards; without this pair the rebuilt rows would
            // lose the previous check marks.
            owner.loadPositions();
            owner.restoreSelection();
        }
    }
}
