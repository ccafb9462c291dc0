package app.calc.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the action of the article search button to the dialog's searchArticle.
 */
final class SearchArticleListener implements ActionListener {

    private PositionEditDialog dialog;

    SearchArticleListener(PositionEditDialog owner) {
        this.dialog = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {

        dialog.searchArticle(e);
    }
}
