package app.invoice.position;

import Control.Main;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Mahnungen eines Dokuments (Tabelle R_MAHNUNGEN: ID, ID_DOKUMENT, DATUM, GEBUEHR, TEXT_KOPF,
 * TEXT_FUSS): Summe der Mahngebühren, Anzahl der Mahnungen und eigene Texte der letzten Mahnung.
 */
public final class ResultSelectorPanel {

  /** Erste Spalte der ersten Zeile einer Abfrage mit einem Id-Parameter, oder null. */
  static Object queryValue(String sql, int id) {
    try (PreparedStatement ps = Main.getSecondaryConnection().getConnection().prepareStatement(sql)) {
      ps.setInt(1, id);
      ResultSet rs = ps.executeQuery();
      return rs.next() ? rs.getObject(1) : null;
    } catch (SQLException e) {
      throw new IllegalStateException(e);
    }
  }

  /** @return die Summe der Mahngebühren, nie null */
  public static BigDecimal sumDunningFees(int docId) {
    Object sum = queryValue("SELECT SUM(GEBUEHR) FROM R_MAHNUNGEN WHERE ID_DOKUMENT=?", docId);
    return sum == null ? new BigDecimal(0) : new BigDecimal(sum.toString());
  }

  public static int countReminders(int docId) {
    Object count = queryValue("SELECT COUNT(*) FROM R_MAHNUNGEN WHERE ID_DOKUMENT=?", docId);
    return count == null ? 0 : ((Number) count).intValue();
  }

  /** Kopf- (heading) oder Fußtext der letzten Mahnung, oder null. */
  public static String getCustomText(int docId, boolean heading) {
    Object text = queryValue("SELECT FIRST 1 " + (heading ? "TEXT_KOPF" : "TEXT_FUSS")
        + " FROM R_MAHNUNGEN WHERE ID_DOKUMENT=? ORDER BY DATUM DESC, ID DESC", docId);
    return text == null ? null : text.toString();
  }
}
