/*
 * Opens the article whose id the article-number lookup field holds. It reads the id when the
 * lookup fires, loads that article and hands it to the form's opener.
 */
package app.article.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import shop.article.Article;

final class ArticleLookupListener implements ActionListener {

  private ArticleForm form;

  ArticleLookupListener(ArticleForm form) {
    this.form = form;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    int id = form.articleNumberField.getId();
    Article article = Article.findById(id);
    form.getOpener().open(article);
  }
}
