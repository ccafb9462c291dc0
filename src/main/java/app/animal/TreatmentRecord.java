/*
 * Reads the veterinary treatments of one animal from TIER_BEHANDLUNG over the secondary
 * connection, turns treatment type codes into labels and totals the costs. sumCosts calls
 * listByAnimal, so each call runs a fresh query.
 */
package app.animal;

import Control.Main;
import Control.database.DbQuery;

import Tools.QueryBuilder;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Eine tierärztliche Behandlung (Tabelle TIER_BEHANDLUNG).
 */
public final class TreatmentRecord {
  /**
   * Index 0 holds an empty label so that type codes 1 to 4 index the array directly; typeName(2)
   * gives "Entwurmung".
   */
  private static final String[] TYPES = {"", "Impfung", "Entwurmung", "Behandlung", "Untersuchung"};

  public Calendar date;
  public int type;
  public String vetRemarks;
  public String vetName;
  public double cost;

  /**
   * Alle Behandlungen des Tieres, nach Datum aufsteigend.
   */
  public static ArrayList listByAnimal(int animalId) {
    DbQuery db = Main.getSecondaryConnection();
    QueryBuilder query = new QueryBuilder("TIER_BEHANDLUNG");
    query.addCondition("ID_TIER", "=", Integer.valueOf(animalId));
    // Ordering by ID after DATUM keeps treatments of the same day in a stable order.
    query.setOrderBy("DATUM, ID");
    db.executeQuery(query.buildSelect());
    ArrayList list = new ArrayList();
    while (db.next()) {
      TreatmentRecord r = new TreatmentRecord();
      r.date = db.getDate("DATUM");
      r.type = db.getIntByName("TYP");
      r.vetRemarks = db.getString("BEMERKUNGEN");
      r.vetName = db.getString("ARZT");
      r.cost = db.getDouble("KOSTEN");
      list.add(r);
    }
    return list;
  }

  /**
   * Bezeichnung der Behandlungsart; unbekannte Arten bleiben leer.
   */
  public static String typeName(int type) {
    // Zero, negative codes and codes of 5 or more all yield an empty string instead of an index
    // error.
    return type > 0 && type < TYPES.length ? TYPES[type] : "";
  }

  /**
   * Summe der Kosten aller Behandlungen des Tieres.
   */
  public static double sumCosts(int animalId) {
    ArrayList list = listByAnimal(animalId);
    // An animal without treatments gives a sum of 0.
    double sum = 0;
    for (int i = 0; i < list.size(); i++)
      sum += ((TreatmentRecord) list.get(i)).cost;
    return sum;
  }
}
