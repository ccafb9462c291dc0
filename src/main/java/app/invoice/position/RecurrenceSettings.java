package app.invoice.position;

import Control.Main;
import Control.database.RecordWriter;
import Tools.messages.Dialogs;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Abo-Einstellungen einer Rechnung (Tabelle R_ABO: ID, ID_DOKUMENT, TAG, MONATE_AUSLASSEN, ENDE,
 * ZULETZT, NAECHSTE). Die Rechnung wird am Tag dayOfMonth jedes (1 + skipMonths)-ten Monats kopiert,
 * bis endDate.
 */
public final class RecurrenceSettings {
  public int id;
  public int documentId;
  public int dayOfMonth = 25;
  public int skipMonths = 0;
  public Calendar endDate;
  public Calendar lastCreated;
  public Calendar nextCreated;

  public RecurrenceSettings() {
  }

  /** @return die Einstellungen der Rechnung, oder null */
  public static RecurrenceSettings findByDocumentId(int documentId) {
    ArrayList list = load("SELECT * FROM R_ABO WHERE ID_DOKUMENT=?", documentId);
    return list.isEmpty() ? null : (RecurrenceSettings) list.get(0);
  }

  /** @return alle Abos, deren nächste Rechnung am Tag day oder früher fällig ist */
  public static ArrayList findDue(Calendar day) {
    ArrayList due = new ArrayList();
    for (RecurrenceSettings r : (ArrayList<RecurrenceSettings>) load("SELECT * FROM R_ABO WHERE ID>?", 0)) {
      if (r.nextCreated != null && !r.nextCreated.after(day)) due.add(r);
    }
    return due;
  }

  private static ArrayList load(String sql, int param) {
    ArrayList list = new ArrayList();
    try (PreparedStatement ps = Main.getSecondaryConnection().getConnection().prepareStatement(sql)) {
      ps.setInt(1, param);
      ResultSet rs = ps.executeQuery();
      while (rs.next()) {
        RecurrenceSettings r = new RecurrenceSettings();
        r.id = rs.getInt("ID");
        r.documentId = rs.getInt("ID_DOKUMENT");
        r.dayOfMonth = rs.getInt("TAG");
        r.skipMonths = rs.getInt("MONATE_AUSLASSEN");
        r.endDate = toCalendar(rs.getDate("ENDE"));
        r.lastCreated = toCalendar(rs.getDate("ZULETZT"));
        r.nextCreated = toCalendar(rs.getDate("NAECHSTE"));
        list.add(r);
      }
    } catch (SQLException e) {
      // keine Abos lesbar: Meldung, leere Liste
      Dialogs.showError("Abo-Rechnungen konnten nicht gelesen werden: " + e.getMessage());
    }
    return list;
  }

  private static Calendar toCalendar(Date date) {
    if (date == null) return null;
    Calendar c = Calendar.getInstance();
    c.setTime(date);
    return c;
  }

  public boolean isValid() {
    return dayOfMonth > 0 && dayOfMonth <= 31 && skipMonths >= 0 && lastCreated != null;
  }

  public void save() {
    RecordWriter w = new RecordWriter(id, "R_ABO", "GEN_RECHNUNGSWESEN");
    w.setValue("ID_DOKUMENT", Integer.valueOf(documentId));
    w.setValue("TAG", Integer.valueOf(dayOfMonth));
    w.setValue("MONATE_AUSLASSEN", Integer.valueOf(skipMonths));
    w.setValue("ENDE", endDate);
    w.setValue("ZULETZT", lastCreated);
    w.setValue("NAECHSTE", nextCreated);
    id = w.execute();
  }

  /**
   * Nächster Termin nach from: 1 + skipMonths Monate später am Tag dayOfMonth (im kurzen Monat am
   * letzten Tag); null, wenn er nach dem Enddatum liegt.
   */
  public Calendar calculateNext(Calendar from) {
    if (from == null) return null;
    Calendar next = (Calendar) from.clone();
    next.set(Calendar.DAY_OF_MONTH, 1);
    next.add(Calendar.MONTH, 1 + skipMonths);
    next.set(Calendar.DAY_OF_MONTH, Math.min(dayOfMonth, next.getActualMaximum(Calendar.DAY_OF_MONTH)));
    if (endDate != null && next.after(endDate)) return null;
    return next;
  }
}
