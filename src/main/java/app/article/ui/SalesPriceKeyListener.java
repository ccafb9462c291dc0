/*
 * Keeps the shown margin current while the sales price is typed, by calling applyChanges before
 * updateProfit.
 */
package app.article.ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class SalesPriceKeyListener extends KeyAdapter {

  private ArticleForm form;

  SalesPriceKeyListener(ArticleForm form) {
    this.form = form;
  }

  @Override
  public final void keyReleased(KeyEvent e) {
    form.applyChanges();
    form.updateProfit();
  }
}
