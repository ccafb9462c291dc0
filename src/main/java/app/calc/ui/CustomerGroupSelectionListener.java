/*
 * Responds when a special price is picked in the owning position dialog's customer-group list. It
 * does nothing until the dialog has an article. It converts the article's special price to the
 * dialog's net or gross input mode and writes it to the selling price field. It then hands that
 * field to the dialog's shared price helper so the dependent price fields are recalculated.
 */
package app.calc.ui;

import Tools.fileutil.NumberParser;
import app.contacts.ContactHelper;
import app.invoice.Settings;
import app.invoice.position.Document;
import shop.article.Article;
import shop.article.SpecialPrice;

import java.math.BigDecimal;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class CustomerGroupSelectionListener implements ListSelectionListener {

    private PositionEditDialog owner;

    CustomerGroupSelectionListener(PositionEditDialog owner){
        this.owner = owner;
    }

    // Listener wenn eine neue Gruppe ausgewählt wurde
    @Override
    public final void valueChanged(ListSelectionEvent e) {
        if(owner.article == null) return;

        Object item = owner.customerGroupList.getSelectedValue();
        // getSelectedValue yields null when the selection is cleared, and instanceof is false for
        // null, so a cleared selection leaves the fields untouched.
        if(item instanceof SpecialPrice) {
            SpecialPrice specialPrice = (SpecialPrice) item;
            BigDecimal price = owner.article.applySpecialPrice(specialPrice);

            Document doc = owner.document;
            Article article = owner.article;

            // A conversion is needed only when the article's stored price kind differs from the
            // input mode. When the tax-exempt box is ticked, the price is taken as it is, with no
            // tax added or removed.
            if(Settings.isPriceInputNet() &&
                    article.gross && !owner.noTaxCheckBox.isSelected()) {
                price = ContactHelper.netFromGross(price, NumberParser.parseField(owner.taxRateField,-1, false));
            }
            else if(!Settings.isPriceInputNet() &&
                    !article.gross && !owner.noTaxCheckBox.isSelected()){
                price = ContactHelper.addVatPercent(price,NumberParser.parseField(owner.taxRateField,-1, false)) ;
            }

            owner.sellingPriceField.setText(NumberParser.formatDecimal(price,2));
            // The selling price field is marked as the focused field before the change notice, so
            // the helper treats the new price as a user edit of that field.
            owner.priceFieldsHelper.focusedField = owner.sellingPriceField;
            owner.priceFieldsHelper.onFieldChanged();
            owner.priceFieldsHelper.recalculate();
        }
    }
}
