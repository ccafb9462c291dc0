/*
 * Takes one of ArticleGroupPanel's part totals over into the ArticleForm's gross, net or purchase
 * price.
 */
package app.article.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AdoptNetListener implements ActionListener {

    private ArticleGroupPanel panel;

    AdoptNetListener(ArticleGroupPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        ActionEvent ae = actionEvent;
        ArticleGroupPanel pl = panel;
        // A null result means no ArticleForm was found, and nothing is copied.
        ArticleForm form = (ArticleForm) pl.findPanel(ArticleForm.class);
        if (form != null) {
            // The same three-way check as in the other adopt listeners; the source button decides
            // which total goes to which price field.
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
