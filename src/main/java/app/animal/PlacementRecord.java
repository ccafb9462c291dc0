/*
 * Reads the placements of one animal from TIER_ERFOLGE into plain records and formats a
 * placement's rank. listByAnimal runs a single query on the secondary connection, ordered by date
 * and then id, and returns one record per row; an animal without placements gives an empty list.
 */
package app.animal;

import Control.Main;
import Control.database.DbQuery;

import Tools.QueryBuilder;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Eine Platzierung auf einer Veranstaltung (Tabelle TIER_ERFOLGE).
 */
public final class PlacementRecord {
  public Calendar date;
  public int place;
  public String event;
  public String judge;
  public String remarks;

  /**
   * Alle Platzierungen des Tieres, nach Datum aufsteigend.
   */
  public static ArrayList listByAnimal(int animalId) {
    DbQuery db = Main.getSecondaryConnection();
    QueryBuilder query = new QueryBuilder("TIER_ERFOLGE");
    query.addCondition("ID_TIER", "=", Integer.valueOf(animalId));
    query.setOrderBy("DATUM, ID");
    db.executeQuery(query.buildSelect());
    ArrayList list = new ArrayList();
    while (db.next()) {
      PlacementRecord r = new PlacementRecord();
      r.date = db.getDate("DATUM");
      r.place = db.getIntByName("PLATZ");
      r.event = db.getString("VERANSTALTUNG");
      r.judge = db.getString("RICHTER");
      r.remarks = db.getString("BEMERKUNGEN");
      list.add(r);
    }
    return list;
  }

  /**
   * Der Platz als Text, z.B. "1. Platz"; leer ohne Platz.
   */
  public final String rank() {
    // Place 0 or less gives an empty string; 3 gives "3. Platz".
    return this.place > 0 ? this.place + ". Platz" : "";
  }
}
