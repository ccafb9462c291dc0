package app.animal;

import Control.Main;
import Control.database.DbQuery;
import Control.database.RecordWriter;

import Tools.QueryBuilder;
import Tools.appointment.Appointment;
import Tools.calendar.CalendarView;
import Tools.messages.Dialogs;

import app.animals.AnimalManager;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Eine Paarung (Tabelle TIER_PAARUNG) aus Vater- und Muttertier.
 */
public final class Mating {
  public int id;
  public Animal sire;
  public Animal dam;
  public int fatherId;
  public int motherId;
  public Calendar matingDate; // DECKDATUM
  public Calendar litterDate; // WURFDATUM
  public String location = new String(); // ZUCHTORT

  /**
   * Speichert die Paarung für die aktuelle Tierart und setzt die id.
   */
  public final void save() {
    RecordWriter writer = new RecordWriter(this.id, "TIER_PAARUNG");
    writer.setValue("tierart", AnimalManager.species);
    writer.setIntOrNull("id_vater", this.fatherId, true);
    writer.setIntOrNull("id_mutter", this.motherId, true);
    writer.setValue("deckdatum", this.matingDate);
    writer.setValue("wurfdatum", this.litterDate);
    writer.setValue("zuchtort", this.location);
    this.id = writer.execute();
  }

  /**
   * Lädt die Paarung mit Vater- und Muttertier, null wenn es sie nicht gibt.
   */
  public static Mating load(int id) {
    QueryBuilder query = new QueryBuilder("TIER_PAARUNG");
    query.addCondition("ID", "=", Integer.valueOf(id));
    ArrayList list = query(query.buildSelect());
    return list.isEmpty() ? null : (Mating) list.get(0);
  }

  private static ArrayList query(String sql) {
    DbQuery db = Main.getSecondaryConnection();
    db.executeQuery(sql);
    ArrayList list = new ArrayList();
    while (db.next()) {
      Mating m = new Mating();
      m.id = db.getIntByName("id");
      m.fatherId = db.getIntByName("id_vater");
      m.motherId = db.getIntByName("id_mutter");
      m.matingDate = db.getDate("deckdatum");
      m.litterDate = db.getDate("wurfdatum");
      m.location = db.getString("zuchtort");
      list.add(m);
    }
    // The parents are loaded after the loop, because findById uses the same connection.
    for (int i = 0; i < list.size(); i++) {
      Mating m = (Mating) list.get(i);
      m.sire = AnimalManager.findById(m.fatherId);
      m.dam = AnimalManager.findById(m.motherId);
    }
    return list;
  }

  /**
   * Vater und Mutter müssen gewählt sein, der Wurf darf nicht vor der Paarung liegen.
   */
  public final boolean validate(boolean showMessages) {
    String error = null;
    if (this.fatherId <= 0 || this.motherId <= 0)
      error = "Bitte Vater- und Muttertier der Paarung wählen.";
    else if (this.matingDate != null && this.litterDate != null && this.litterDate.before(this.matingDate))
      error = "Das " + AnimalManager.getBirthDateLabel() + " liegt vor dem Paarungsdatum.";
    if (error != null && showMessages)
      Dialogs.showWarning(error);
    return error == null;
  }

  /**
   * Erinnerungen an die erwarteten Geburten: Paarungsdatum plus Tragzeit, für Paarungen ohne
   * Wurfdatum.
   */
  public static ArrayList loadAnimals() {
    ArrayList result = new ArrayList();
    int days = AnimalManager.getGestationPeriod();
    if (days <= 0)
      return result;
    QueryBuilder query = new QueryBuilder("TIER_PAARUNG");
    query.addCondition("TIERART", "=", AnimalManager.species);
    query.addClause("WURFDATUM IS NULL AND DECKDATUM IS NOT NULL", false);
    ArrayList list = query(query.buildSelect());
    for (int i = 0; i < list.size(); i++) {
      Mating m = (Mating) list.get(i);
      Appointment a = new Appointment();
      // Negative ids keep these reminders apart from stored appointments.
      a.id = -m.id;
      a.begin = CalendarView.addToField(m.matingDate, days, Calendar.DAY_OF_MONTH);
      a.reminderTime = a.begin;
      a.category = "Tiere";
      a.text = "Erwartete Geburt: " + (m.dam != null ? m.dam.displayName() : "")
          + (m.sire != null ? " x " + m.sire.displayName() : "");
      a.tag = m;
      result.add(a);
    }
    return result;
  }
}
