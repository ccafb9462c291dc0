package app.article.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every action event to the filter handler of the ArticleCategoryFrame it
 * belongs to.
 */
final class ArticleActionListener implements ActionListener {

    private ArticleCategoryFrame frame;

    ArticleActionListener(ArticleCategoryFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        frame.filterCheckBoxActionPerformed(actionEvent);
    }
}
