package app.article.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every action event to ArticleCategoryFrame's static handler, together with the frame it
 * belongs to.
 */
final class ArticleActionListener implements ActionListener {

    private ArticleCategoryFrame frame;

    ArticleActionListener(ArticleCategoryFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        ArticleCategoryFrame.onActionPerformed(frame, actionEvent);
    }
}
