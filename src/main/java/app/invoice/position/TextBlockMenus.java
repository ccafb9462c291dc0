package app.invoice.position;

/**
 * Ein Textblock für Überschrift oder Fußtext eines Dokuments (Tabelle R_TEXTBLOECKE: ID, TYP, ART
 * 1 Überschrift / 2 Fußtext, NAME, TEXT).
 */
public final class TextBlockMenus {
  public int id;
  public String text;

  /** @return den Textblock, oder null, wenn es ihn nicht gibt */
  public static TextBlockMenus findById(int id) {
    Object text = ResultSelectorPanel.queryValue("SELECT TEXT FROM R_TEXTBLOECKE WHERE ID=?", id);
    if (text == null) {
      return null;
    }
    TextBlockMenus block = new TextBlockMenus();
    block.id = id;
    block.text = text.toString();
    return block;
  }
}
