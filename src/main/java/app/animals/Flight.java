/*
 * Holds one flight record of an animal, stored in table TIER_FLUG, with place, time, wind and
 * temperature data at both ends, and derives distance, duration and average speed from it. save
 * writes the fields through a QueryBuilder and takes back the id, while the static loaders go
 * through query, which maps each result row to a Flight. Distance needs all four coordinates
 * nonzero and duration needs both timestamps in order; speed, the formatted strings and the
 * per-animal total build on these two. The class also hosts static helpers for the pairing search:
 * showResults starts a ResultWorker, which in turn calls containsAll, hasCommonItem and
 * buildTableModel.
 */
package app.animals;

import Control.Main;

import Control.database.DbQuery;
import Control.database.QueryBuilder;

import Tools.fileutil.NumberParser;
import Tools.Messages.Dialogs;
import Tools.calendar.CalendarView;
import Tools.dialog.ProgressDialog;
import Tools.fileutil.FileUtils;

import app.animal.Animal;
import app.animal.AnimalIds;
import app.animal.gui.PairingAssistant;
import app.model.ComboItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import javax.swing.DefaultListModel;
import javax.swing.SwingWorker;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.swingx.JXTable;

/**
 * Flugdatensätze
 **/
public class Flight {
  /**
   * Searches matching animals in the background and shows them in the
   * given table.
   **/
  public static void showResults (
      PairingAssistant dataSource, JXTable table, Animal animal,
      boolean withBreeding, boolean withIk, int minAge, int maxAge,
      boolean sameFlight, ArrayList animals, ArrayList requiredFeatures,
      ArrayList excludedFeatures, ArrayList tagFilters, ArrayList extraFilters,
      boolean flagged
  ) {

    // Without a source animal there is nothing to match against, so an error dialog is shown and
    // no worker is created.
    if (animal == null) {
      Dialogs.showError (
        "Es wurde kein Ausgangs-Tier gew\u00E4hlt."
      );
      return;
    }

    ProgressDialog dlg = new ProgressDialog();

    // All search arguments are passed on unchanged; the dialog and table go along so the worker
    // can report progress and install its result.
    ResultWorker worker = new ResultWorker (
        dataSource, animal, withBreeding, withIk, minAge, maxAge, sameFlight,
        animals, requiredFeatures, excludedFeatures, tagFilters, extraFilters,
        flagged, dlg, table);

    // The worker is handed to the dialog before the dialog is made visible.
    dlg.setWorker (worker);
    dlg.setVisible(true);
  }


  /**
   * True if every entry of mandatory is contained in provided.
   **/
  static boolean containsAll (ArrayList<AnimalIds> mandatory,
      ArrayList<AnimalIds> provided) {
    // Entries match on traitId alone. An empty mandatory list always yields true.
    for (AnimalIds m: mandatory) {
      boolean found = false;
      for (AnimalIds p: provided) {
        // Comparison is on the primitive traitId, so two distinct AnimalIds objects with the same
        // id count as a match.
        if (m.traitId == p.traitId) {
          found = true;
          break;
        }
      }
      if (!found) {
        return false;
      }
    }
    return true;
  }


  /**
   * True if at least one entry of filters is contained in provided.
   **/
  static boolean hasCommonItem (ArrayList<AnimalIds> filters,
      ArrayList<AnimalIds> provided) {
    // Matches on traitId; an empty filter list always yields false, and the first match ends the
    // search.
    for (AnimalIds m: filters) {
      for (AnimalIds p: provided) {
        System.out.println (m + " - " +p);
        if (m.traitId == p.traitId) {
          System.out.println ("TREFFER");
          return true;
        }
      }
    }
    return false;
  }


  /**
   * Builds the result table; returns null if the worker was cancelled.
   **/
  static DefaultTableModel buildTableModel (
      PairingAssistant ok, ArrayList animals, Animal animal, boolean ikAnzeigen,
      ProgressDialog dlg, SwingWorker _this) {

    // Ergebnis-Tabelle erstellen
    DefaultTableModel model = new DefaultTableModel();
    // Five fixed columns; the two percentage columns are appended only when ikAnzeigen is set, and
    // each row then carries exactly two extra values to fill them.
    String[] tableCols = { "Name", "Alter", "Rasse", "Farbe",
        "Merkmale" };
    model.setColumnIdentifiers(tableCols);
    if (ikAnzeigen) {
      model.addColumn ("IK");
      model.addColumn ("AVK");
    }
    dlg.setText ("Ergebnis-Tabelle zusammenstellen...");

    // save candidates' ids
    ArrayList<Integer> candidates = new ArrayList<Integer>();

    // One reused probe animal stands for a hypothetical offspring: its father is the source animal
    // and its mother is set to each candidate in turn before the calculation.
    Animal faf = new Animal();
    for (Object oResult: animals) {

      Animal result = (Animal)oResult;

      InbreedingCalculator ikObj = new InbreedingCalculator();
      faf.setFatherId (animal.animalId);

      // Cancellation is checked once per candidate; returning null makes the worker's done() skip
      // both the table update and the error dialog.
      if (_this.isCancelled()) {
        return null;
      }
      dlg.increment ();

      ArrayList rowObjects = new ArrayList();
      rowObjects.add (result.displayName());
      rowObjects.add (result.ageText());
      rowObjects.add (result.breedName());
      rowObjects.add (result.colorName());

      rowObjects.add (result.traitNames());

      if (ikAnzeigen) {
        faf.setMotherId (result.animalId);
        ikObj.calculate(faf);
        // Coefficients are scaled to percent, e.g. 0.0625 becomes 6.25.
        rowObjects.add (ikObj.inbreedingCoefficient() * 100.0);
        rowObjects.add (ikObj.ancestorLossCoefficient() * 100.0);
      }

      model.addRow (rowObjects.toArray());
      // Ids are collected in row order, so index i in the candidate list matches table row i.
      candidates.add (result.animalId);
    }
    // Reached only when the loop ran to the end, so a cancelled run leaves the assistant's
    // candidates as they were.
    ok.setCandidates (candidates);
    return model;
  }

  /* Fields */
  public int id;
  public int animalId;
  /**
   * A new Flight starts with empty text rather than null; departure and arrival stay null until
   * set.
   */
  public String flightNumber = new String();
  public String flightName = new String();
  public Calendar departure;
  public Calendar arrival;
  public String remarks = new String();
  public String startPlace = new String();
  public String destinationPlace = new String();

  public int startWindDirection;
  public float startWindSpeed;
  public float startTemperature;
  public int destWindDirection;
  public float destWindSpeed;
  public float destTemperature;
  /**
   * A coordinate of 0 counts as unset in getDistance and showOnMap.
   */
  public double startLongitude;
  public double startLatitude;
  public double destLongitude;
  public double destLatitude;


  /**
   * Persist Flug to DB. Set id.
   */
  public void save () {
    DbQuery q = Main.getSecondaryConnection();
    QueryBuilder sql = new QueryBuilder();
    // beginSave receives the current id; after the record has been executed, getId supplies the id
    // that is then kept in this object.
    sql.beginSave ("TIER_FLUG", id);

    sql.setInt ("ID_TIER", animalId);
    sql.addUpdateString ("flugnr", flightNumber);
    sql.addUpdateString ("flugname", flightName);
    // START is passed in double quotes, making it a delimited identifier in SQL; query reads it
    // back with the same quoting.
    sql.setTimestamp ("\"START\"", departure);
    sql.setTimestamp ("ZIEL", arrival);
    sql.addUpdateString ("BEMERKUNGEN", remarks);
    sql.addUpdateString ("START_ORT", startPlace);
    sql.addUpdateString ("ZIEL_ORT", destinationPlace);
    
    sql.setInt ("START_WINDRICHTUNG", startWindDirection);
    sql.setFloat ("START_WINDGESCHWINDIGKEIT", startWindSpeed);
    sql.setFloat ("START_TEMPERATUR", startTemperature);
    sql.setInt ("ZIEL_WINDRICHTUNG", destWindDirection);
    sql.setFloat ("ZIEL_WINDGESCHWINDIGKEIT", destWindSpeed);
    sql.setFloat ("ZIEL_TEMPERATUR", destTemperature);
    sql.setDouble ("START_LAENGE", startLongitude);
    sql.setDouble ("START_BREITE", startLatitude);
    sql.setDouble ("ZIEL_LAENGE", destLongitude);
    sql.setDouble ("ZIEL_BREITE", destLatitude);

    sql.save();
    q.executeRecord (sql);
    // Read only after executeRecord has run the statement built above.
    id = sql.getId();
  }

  /**
   * Load by query
   */
  private static ArrayList query (String query) {
    // A null query gives null rather than an empty list, which first() also turns into null.
    if (query == null) {
      return null;
    }
    // Reads go through a copy of the main connection, while save and countByAnimal use the
    // secondary connection.
    DbQuery q = Main.getConnection().copy();
    q.executeSql (query);
    ArrayList result = new ArrayList();
    while (q.next()) {
      Flight f = new Flight();
      f.id = q.getIntByName("id");

      f.animalId = q.getIntByName("id_tier");
      f.flightName = q.getString("FLUGNAME");
      f.flightNumber = q.getString("flugnr");
      f.departure = q.getTimestampCalendar("\"START\"");
      f.arrival = q.getTimestampCalendar("ZIEL");
      f.remarks = q.getString("BEMERKUNGEN");
      f.startPlace = q.getString("START_ORT");
      f.destinationPlace = q.getString("ZIEL_ORT");

      f.startWindDirection = q.getIntByName("START_WINDRICHTUNG");
      f.startWindSpeed = q.getFloat("START_WINDGESCHWINDIGKEIT");
      f.startTemperature = q.getFloat("START_TEMPERATUR");
      f.destWindDirection = q.getIntByName("ZIEL_WINDRICHTUNG");
      f.destWindSpeed = q.getFloat("ZIEL_WINDGESCHWINDIGKEIT");
      f.destTemperature = q.getFloat("ZIEL_TEMPERATUR");
      f.startLongitude = q.getDouble("START_LAENGE");
      f.startLatitude = q.getDouble("START_BREITE");
      f.destLongitude = q.getDouble("ZIEL_LAENGE");
      f.destLatitude = q.getDouble("ZIEL_BREITE");

      result.add (f);
    }
    return result;
  }

  /**
   * Load by id
   */
  public static Flight loadById (int id) {
    // Only the first matching row is used; no match gives null.
    String sql = "SELECT * FROM TIER_FLUG WHERE id=" + id;
    return first (query (sql));
  }

  /**
   * First record if any
   */
  private static Flight first (ArrayList all) {
    try {
      // A null list and an empty one both end in the catch, so either case gives null.
      return (Flight)all.get(0);
    }
    catch (Exception e) {
      return null;
    }
  }

  /**
   * Get distance in KM
   */
  public double getDistance () {
    // Any coordinate equal to 0 is treated as missing, giving a distance of 0 instead of a
    // computed one.
    if (startLatitude == 0 || startLongitude == 0 || destLatitude == 0
        || destLongitude == 0)
      return 0;
    return NumberParser.distanceKm (startLatitude, startLongitude, destLatitude, destLongitude);
  }

  /**
   * Duration in minutes
   */
  public double getDurationMinutes () {
    // -1 marks a missing timestamp or a departure after arrival; equal timestamps give 0.
    if (departure == null)
      return -1;
    if (arrival == null)
      return -1;
    if (departure.getTimeInMillis() > arrival.getTimeInMillis())
      return -1;
    double msec = CalendarView.calcMillisBetween (departure, arrival);
    // Milliseconds to minutes, e.g. 5,400,000 ms gives 90.0.
    return msec / 60000.0;
  }
  
  /**
   * Speed in KM/H
   */
  public double getAverageSpeed() {
    double speed = 0;
    double minutes = getDurationMinutes();
    // Catches both the -1 marker and a zero-length flight, so the division below never runs with
    // zero hours.
    if (minutes <= 0)
      return 0;
    double hours = minutes / 60.0;
    double km = getDistance();
    if (hours <= 0 || km == 0)
      return 0;
    // E.g. 100 km over 150 minutes is 2.5 hours, giving 40 km/h.
    speed = km / hours;
    return speed;
  }
  
  /**
   * Distance formatted, 100,0 km
   */
  public String getFormattedDistance() {
    double km = getDistance();
    // Unset or zero distance formats as an empty string.
    if (km <= 0)
      return new String();
    return NumberParser.formatDecimal(km, 1) + " km";
  }
  
  /**
   * Duration formatted, 2 Std. 20 min.
   */
  public String getFormattedDuration() {
    double minutes = getDurationMinutes();
    if (minutes <= 0)
      return new String();
    // Rounded to whole minutes first, then split, e.g. 149.6 minutes becomes 150, shown as 2 Std.
    // 30 min.
    long min = Math.round (minutes);
    long std = min / 60;
    min = min % 60;
    return std + " Std. " + min + " min.";
  }
  
  /**
   * Speed formatted, 24,4 km/h (7,0 m/s)
   */
  public String getFormattedSpeed() {
    double kph = getAverageSpeed();
    if (kph == 0)
      return new String();
    // km/h divided by 3.6 gives m/s, e.g. 40 km/h is about 11.1 m/s; the two parts are separated
    // by a tab.
    double mps = kph / 3.6;
    String sKph = NumberParser.formatDecimal(kph, 1) + " km/h";
    String sMps = NumberParser.formatDecimal(mps, 1) + " m/s";
    return sKph + "\t(" + sMps + ")";
  }
  
  /**
   * open flight on a map
   */
  public void showOnMap() {
    // Each end is given as lat,lng with the place name in parentheses when both its coordinates
    // are nonzero, otherwise by the place name alone.
    String start = startLatitude + "," + startLongitude;
    String dest = destLatitude + "," + destLongitude;
    if (startLatitude != 0 && startLongitude != 0) {
      start = start + "(" + startPlace + ")";
    } else {
      start = startPlace;
    }
    if (destLatitude != 0 && destLongitude != 0) {
      dest = dest + "(" + destinationPlace + ")";
    } else {
      dest = destinationPlace;
    }
    // Options for the map URL: a straight line between the two points and a pigeon marker.
    HashMap<String, String> opt = new HashMap<String, String>();
    opt.put("linear", "true");
    opt.put("marker", "pigeon");
    String places[] = {start, dest};
    String url = NumberParser.mapUrl (places, opt);
    FileUtils.openUrl (url);
  }
  
  /**
   * Get all unique departure places
   */
  public static DefaultListModel getStartPlaces () {
    return buildPlaceModel("start_ort");
  }
  
  /**
   * Get all unique destination places
   */
  public static DefaultListModel getDestinationPlaces () {
    return buildPlaceModel("ziel_ort");
  }
  
  /**
   * Get distinct entries for a location column
   */
  private static DefaultListModel buildPlaceModel(String column) {
    // Distinct values of the given column from TIER_FLUG, with 500 and id passed as they stand;
    // each element must be a ComboItem, as the cast below requires.
    ArrayList distinct = NumberParser.distinctValues(500, "TIER_FLUG", "id", column, null);
    DefaultListModel model = new DefaultListModel();
    for (Object o: distinct) {
      ComboItem ci = (ComboItem)o;
      model.addElement(ci);
    }
    return model;
  }
  
  /**
   * Flights count to a specific pigeon.
   */
  public static int countByAnimal(int id) {
    DbQuery q = Main.getSecondaryConnection();
    // A COUNT without grouping yields one row, so the fallback 0 applies only if no row comes
    // back.
    q.executeQuery("SELECT COUNT(ID) AS ANZAHL FROM TIER_FLUG WHERE ID_TIER=" + id);
    if (q.next()) {
      return q.getIntByName("ANZAHL");
    }
    return 0;
  }
  
  /**
   * Total distance flown by one pigeon
   */
  public static double getTotalDistanceByAnimal(int id) {
    // The ordering does not affect the sum, and flights with any unset coordinate add 0 km.
    String sql = "SELECT * FROM TIER_FLUG WHERE ID_TIER = " + id + " ORDER BY ZIEL ASC";
    ArrayList<Flight> flights = query(sql);
    double sum = 0;
    Flight f;
    for (Object o: flights) {
      f = (Flight)o;
      sum += f.getDistance();
    }
    return sum;
  }
}
