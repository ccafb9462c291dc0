package app.article.ui;

import Tools.gui.panels.RecordInfoBase;
import shop.article.Article;

/**
 * Record Info fuer Artikel
 * 
 *
 */
public final class ArticleRecordInfo extends RecordInfoBase {

   /**
    * Gibt die ID des Artikels zurueck
    * 
    * @return int
    */
   @Override
   protected int getRecordId() {
      // The entity must be an Article; any other type fails this cast with a ClassCastException.
      Article article = (Article) getEntity();
      return article.id;
   }

   /**
    * Gibt den Namen zurueck
    * 
    * @return String
    */
   @Override
   protected String getRecordName() {
      return "Artikel";
   }
}
