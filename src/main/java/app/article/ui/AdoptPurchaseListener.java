/*
 * Transfers a total shown in ArticleGroupPanel, chosen by the clicked button, into the
 * corresponding price field of the ArticleForm.
 */
package app.article.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AdoptPurchaseListener implements ActionListener {

    private ArticleGroupPanel panel;

    AdoptPurchaseListener(ArticleGroupPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        ActionEvent ae = actionEvent;
        ArticleGroupPanel pl = panel;
        // With no ArticleForm present, the event is ignored.
        ArticleForm form = (ArticleForm) pl.findPanel(ArticleForm.class);
        if (form != null) {
            // The source button decides which field is set, e.g. adoptPurchaseButton writes
            // purchaseSum into the purchase price.
            if (ae.getSource() == pl.adoptGrossButton) {
                form.setGrossPrice(pl.grossSum);
            } else if (ae.getSource() == pl.adoptNetButton) {
                form.setNetPrice(pl.nettoSum);
            } else if (ae.getSource() == pl.adoptPurchaseButton) {
                form.setPurchasePrice(pl.purchaseSum);
            }
        }
    }
}
