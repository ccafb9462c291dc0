package app.invoice.position;

/**
 * Versandart eines Dokuments (Tabelle R_VERSANDARTEN: ID, NAME).
 */
public final class ShippingMethod {
  public int id;
  public String name;

  /** @return die Versandart, oder null, wenn es sie nicht gibt */
  public static ShippingMethod findById(int id) {
    Object name = ResultSelectorPanel.queryValue("SELECT NAME FROM R_VERSANDARTEN WHERE ID=?", id);
    if (name == null) {
      return null;
    }
    ShippingMethod method = new ShippingMethod();
    method.id = id;
    method.name = name.toString();
    return method;
  }

  public String toString() {
    return name;
  }
}
