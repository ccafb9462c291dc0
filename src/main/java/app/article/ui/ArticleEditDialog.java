package app.article.ui;

import shop.article.Article;

import Tools.ui.tabs.ViewOpener;

/**
 * ***********************************************************
 * Dialogfenster für Artikel und Leistungen.
 * ***********************************************************
 */
public class ArticleEditDialog extends ViewOpener {

  @Override
  protected final void refresh() {
    // Without a model there is nothing to update.
    if (hasModel()) {
      Article article = (Article) getModel();
      article.update();
    }
  }

  @Override
  public final void addPanels() {
    addPanel(new ArticleForm());
    addPanel(new ImportRowPanel());
    addPanel(new VariantPanel());
    addPanel(new DocumentRegistry());
    addPanel(new DiscountPanel());
    addPanel(new ItemTile());
    addPanel(new ArticleLinksPanel());
    addPanel(new ArticleNotesPanel());
    addPanel(new ArticleRecordInfo());
    addPanel(new UsagePanel());
    addPanel(new ArticleHistoryPanel());
  }

  @Override
  protected final String getTitle() {
    return "Artikel / Leistung bearbeiten";
  }

  /**
   * Always returns true. The article is saved first, and only then is ResultModel.saved set.
   */
  @Override
  protected final boolean accept() {
    Article article = (Article) getModel();
    article.save();
    ResultModel.saved = true;
    return true;
  }
}
