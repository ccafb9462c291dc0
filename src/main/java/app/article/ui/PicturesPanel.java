/*
 * Shows the pictures of the current article in an ImageGallery that fills the panel. The gallery
 * is built in initPanel and filled in loadData.
 */
package app.article.ui;

import Tools.gui.images.ImageGallery;
import shop.article.Article;

import java.awt.BorderLayout;

public final class PicturesPanel extends Tools.gui.panels.BasePanel {

    /**
     * The gallery is null until initPanel runs, so loadData depends on initPanel having run first.
     */
    private ImageGallery gallery;

    /**
     * Creates new form PicturesPanel
     */
    public PicturesPanel() {
        setLayout(new BorderLayout());
    }

    @Override
    protected final void saveData() {

    }

    @Override
    protected final String getTitle() {
        return "Bilder";
    }

    @Override
    protected final void loadData() {
        final Article article = (Article) getEntity();
        gallery.loadImages(article.id, true);
    }

    @Override
    protected final void initPanel() {
        // The gallery is editable only when this panel is.
        gallery = new ImageGallery(Article.imageTableName, false, isEditable());
        add(gallery);
        // Darstellen
        updateUI();
    }
}
