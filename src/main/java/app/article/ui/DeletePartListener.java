/*
 * Asks the panel's table view to confirm and delete rows. It refreshes the panel's table and
 * totals only when something was actually deleted.
 */
package app.article.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DeletePartListener implements ActionListener {

    private ArticleGroupPanel panel;

    DeletePartListener(ArticleGroupPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        ArticleGroupPanel pl = panel;
        boolean deleted = pl.queryBuilder.confirmAndDelete(pl);
        if (deleted) {
            pl.loadData();
        }
    }
}
