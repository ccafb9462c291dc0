/*
 * Loads and stores the clutches of one mating in TIER_GELEGE. loadRelated reads every row of a
 * mating into records; saveAll deletes all stored clutches of the mating and inserts the given
 * list anew, so the list passed in must be complete, and each record gets a fresh id.
 */
package app.animal;

import Control.Main;
import Control.database.DbQuery;

import Tools.QueryBuilder;
import Control.database.RecordWriter;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Ein Gelege einer Paarung (Tabelle TIER_GELEGE).
 */
public final class ClutchRecord {
  public int id;
  public Calendar layDate;   // EIABLAGE
  public Calendar hatchDate; // SCHLUPF
  public String remarks;
  public int chickId;        // ID_TIER des geschlüpften Tieres

  /**
   * Die Gelege der Paarung in der Reihenfolge der Eiablage.
   */
  public static ArrayList loadRelated(int matingId) {
    DbQuery db = Main.getSecondaryConnection();
    QueryBuilder query = new QueryBuilder("TIER_GELEGE");
    query.addCondition("ID_PAARUNG", "=", Integer.valueOf(matingId));
    // ID breaks ties between clutches laid on the same date, keeping the order stable.
    query.setOrderBy("EIABLAGE, ID");
    db.executeQuery(query.buildSelect());
    ArrayList list = new ArrayList();
    while (db.next()) {
      ClutchRecord r = new ClutchRecord();
      r.id = db.getIntByName("ID");
      r.layDate = db.getDate("EIABLAGE");
      r.hatchDate = db.getDate("SCHLUPF");
      r.remarks = db.getString("BEMERKUNGEN");
      r.chickId = db.getIntByName("ID_TIER");
      list.add(r);
    }
    return list;
  }

  /**
   * Ersetzt die gespeicherten Gelege der Paarung durch die angegebenen.
   */
  public static void saveAll(int matingId, ArrayList records) {
    DbQuery db = Main.getSecondaryConnection();
    // No table name: only the WHERE clause is built and appended to the DELETE.
    QueryBuilder query = new QueryBuilder();
    query.addCondition("ID_PAARUNG", "=", Integer.valueOf(matingId));
    // Deleting first drops clutches missing from the list; an empty list leaves the mating with no
    // clutches.
    db.executeSql("DELETE FROM TIER_GELEGE" + query.buildWhereClause());
    for (int i = 0; i < records.size(); i++) {
      ClutchRecord r = (ClutchRecord) records.get(i);
      RecordWriter writer = new RecordWriter(0, "TIER_GELEGE");
      writer.setValue("id_paarung", matingId);
      writer.setValue("eiablage", r.layDate);
      writer.setValue("schlupf", r.hatchDate);
      writer.setValue("bemerkungen", r.remarks);
      writer.setIntOrNull("id_tier", r.chickId, true);
      // The new id is written back into the passed record, so the caller's list matches the stored
      // rows.
      r.id = writer.execute();
    }
  }
}
