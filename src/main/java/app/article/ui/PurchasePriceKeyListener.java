/*
 * On each key release it writes the form into the model, then refreshes the margin shown from it.
 */
package app.article.ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class PurchasePriceKeyListener extends KeyAdapter {

  private ArticleForm form;

  PurchasePriceKeyListener(ArticleForm form) {
    this.form = form;
  }

  @Override
  public final void keyReleased(KeyEvent e) {
    form.applyChanges();
    form.updateProfit();
  }
}
