package app.article.ui;

import shop.article.Article;

import Tools.gui.view.ViewOpener;

/**
 * ***********************************************************
 * Dialogfenster für Artikel und Leistungen.
 * ***********************************************************
 */
public class ArticleEditDialog extends ViewOpener {

  @Override
  protected final void deleteObject() {
    // Without a model there is nothing to delete.
    if (hasModel()) {
      Article article = (Article) getObject();
      article.delete();
    }
  }

  @Override
  public final void createTabs() {
    addTab(new ArticleForm());
    addTab(new ArticleGroupPanel());
    addTab(new VariantPanel());
    addTab(new SalesByMonthPanel());
    addTab(new DiscountPanel());
    addTab(new PicturesPanel());
    addTab(new ArticleRecordInfo());
    addTab(new UsagePanel());
  }

  @Override
  protected final String getTitle() {
    return "Artikel / Leistung bearbeiten";
  }

  /**
   * Always returns true. The article is saved first, and only then is the article list asked to
   * reload.
   */
  @Override
  protected final boolean saveChanges() {
    Article article = (Article) getObject();
    article.save();
    ArticleCategoryFrame.reloadAfterChange = true;
    return true;
  }
}
