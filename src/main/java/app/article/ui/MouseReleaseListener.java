package app.article.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Forwards mouse releases to the category-tree handler of the ArticleCategoryFrame it
 * belongs to.
 */
final class MouseReleaseListener extends MouseAdapter {

    private ArticleCategoryFrame frame;

    MouseReleaseListener(ArticleCategoryFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void mouseReleased(MouseEvent e) {
        frame.categoryTreeMouseClicked(e);
    }
}
