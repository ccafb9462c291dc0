package app.calc.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the action of the article entry button to the dialog's enterArticle.
 */
final class EnterArticleListener implements ActionListener {

    private PositionEditDialog dialog;

    EnterArticleListener(PositionEditDialog owner) {
        this.dialog = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {

        dialog.enterArticle(e);
    }
}
