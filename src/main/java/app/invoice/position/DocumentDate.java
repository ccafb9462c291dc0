package app.invoice.position;

import java.util.Calendar;
import java.util.Date;

/**
 * Datum der letzten Mahnung eines Dokuments (Tabelle R_MAHNUNGEN); es ersetzt im Druck eines
 * gemahnten Dokuments das Dokumentdatum.
 */
public final class DocumentDate {
  public Calendar date;

  /** @return das Datum der letzten Mahnung, oder null, wenn es keine gibt */
  public static DocumentDate findByDocument(int docId) {
    Object value = ResultSelectorPanel.queryValue("SELECT MAX(DATUM) FROM R_MAHNUNGEN WHERE ID_DOKUMENT=?", docId);
    if (!(value instanceof Date)) {
      return null;
    }
    DocumentDate result = new DocumentDate();
    result.date = Calendar.getInstance();
    result.date.setTime((Date) value);
    return result;
  }
}
