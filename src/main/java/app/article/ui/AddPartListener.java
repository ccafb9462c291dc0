/*
 * Lets the user add a part to the article shown in an ArticleGroupPanel. A second article is
 * chosen and a quantity is asked for. A row linking group article, part article and quantity is
 * then written to R_ARTIKEL_GRUPPIERUNG, and the panel reloads its table and sums.
 */
package app.article.ui;

import Control.database.RecordWriter;
import shop.article.Article;
import app.invoice.ui.ArticleRepository;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AddPartListener implements ActionListener {

    private ArticleGroupPanel panel;

    AddPartListener(ArticleGroupPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        ArticleGroupPanel pl = panel;
        Article primary = (Article) pl.getEntity();
        Article secondary = ArticleRepository.selectArticle(0);
        // If the selection returns null, nothing is written and the panel is not reloaded.
        if (secondary != null) {
            // An article cannot be listed as a part of itself, so the action ends here after the
            // message.
            if (secondary.id == primary.id) {
                Tools.messages.Dialogs.showMessage(pl, "Ein Artikel darf nicht aus sich selbst bestehen.");
                return;
            }
            // The prompt shows the part's unit name and suggests a quantity of 1.
            String answer = Tools.messages.Dialogs.askInput(pl, "Menge (" + secondary.getUnitName(false) + ")", "1");
            double quantity = Tools.fileutil.NumberParser.parseDouble(answer);
            int articleId = primary.id;
            int primaryId = secondary.id;
            double qty = quantity;
            int articleNumber = primaryId;
            int idArticle = articleId;
            // A row is written only for two different, nonzero ids and a quantity that is not zero
            // or negative; a quantity of 0 writes nothing, but the panel still reloads below.
            if ((idArticle != articleNumber) && (idArticle != 0) && (articleNumber != 0) && (!(qty <= 0.0))) {
                RecordWriter rc = new RecordWriter(0, "R_ARTIKEL_GRUPPIERUNG", "GEN_RECHNUNGSWESEN");
                rc.setValue("ID_GRUPPENARTIKEL", idArticle);
                rc.setValue("ID_TEILARTIKEL", articleNumber);
                rc.setValue("MENGE", qty);
                rc.execute();
            }
            pl.loadData();
        }
    }
}
