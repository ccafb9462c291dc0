/*
 * Loads the dated weight and size measurements of one animal from TIER_GEWICHT and picks the most
 * recent one. findLatest depends on the ascending order that listByAnimal requests from the query.
 */
package app.animal;

import Control.Main;
import Control.database.DbQuery;

import Tools.QueryBuilder;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Gewicht und Größe eines Tieres zu einem Datum (Tabelle TIER_GEWICHT).
 */
public final class WeightRecord {
  public Calendar date;
  public double weight;
  public double size;
  public double value1;
  public double value2;
  public String weightRemark;

  /**
   * Alle Messungen des Tieres, nach Datum aufsteigend.
   */
  public static ArrayList listByAnimal(int animalId) {
    DbQuery db = Main.getSecondaryConnection();
    QueryBuilder query = new QueryBuilder("TIER_GEWICHT");
    query.addCondition("ID_TIER", "=", Integer.valueOf(animalId));
    // Measurements of the same day are ordered by ID, so the one stored later counts as the
    // latest.
    query.setOrderBy("DATUM, ID");
    db.executeQuery(query.buildSelect());
    ArrayList list = new ArrayList();
    while (db.next()) {
      WeightRecord r = new WeightRecord();
      r.date = db.getDate("DATUM");
      r.weight = db.getDouble("GEWICHT");
      r.size = db.getDouble("GROESSE");
      r.value1 = db.getDouble("WERT1");
      r.value2 = db.getDouble("WERT2");
      r.weightRemark = db.getString("BEMERKUNGEN");
      list.add(r);
    }
    return list;
  }

  /**
   * Die jüngste Messung oder null.
   */
  public static WeightRecord findLatest(int animalId) {
    ArrayList list = listByAnimal(animalId);
    // The last element is the latest because of the DATUM, ID ordering; an animal without
    // measurements gives null.
    return list.isEmpty() ? null : (WeightRecord) list.get(list.size() - 1);
  }
}
