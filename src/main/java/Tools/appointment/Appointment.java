/*
 * Appointments and notes are kept in the TERMINE table, and their links to other objects in
 * TERMINE_LINKS, with reminder handling on the side. initReminderButton loads upcoming entries and
 * hands each one to scheduleReminder. That method either starts a Timer whose ReminderTask later
 * calls addReminder, or adds a reminder that is already due at once. Pending reminders collect in
 * the static pendingReminders list, their count is shown on the button, and showReminders opens
 * the dialog. save and delete write or remove the row, then schedule or cancel its timer.
 * scheduledTimers is created only in initReminderButton, so that method must run before any save.
 */
package Tools.appointment;

import Control.Main;
import Control.LookAndFeelSettings;
import Control.database.DbQuery;
import Control.database.RecordWriter;
import Tools.QueryBuilder;
import Tools.calendar.CalendarView;
import Tools.dialog.ConfirmDialog;
import Tools.swing.AppHelper;
import app.animals.AnimalManager;
import app.calendar.ui.AppointmentPanel;
import app.invoice.position.Document;

import java.awt.Container;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;

import javax.swing.JButton;
import javax.swing.JMenu;

/**
 * Ein Termin oder eine Notiz.
 */
public final class Appointment implements Comparable
{
   /**
    * Calendar panels showing this entry, filled by addComponent; refreshComponents and delete walk
    * this list.
    */
   private ArrayList uiComponents;
   private static boolean initialised = false;
   /**
    * Reminders whose time has come and that still wait to be shown; addReminder keeps at most one
    * entry for each positive id.
    */
   protected static ArrayList pendingReminders;
   private static JButton reminderButton;
   public int id;
   public Calendar begin;
   public Calendar end;
   public Calendar reminderTime;
   public String category;
   public String text;
   public String remarks;
   int userId;
   public Object tag;
   /**
    * At most one Timer per appointment id; scheduleReminder skips an id already present here.
    */
   private static HashMap scheduledTimers; // id -> timer
   /**
    * Loaded lazily by getLinks; new links stay here with id 0 until save writes them.
    */
   private ArrayList linkList;

   /**
    * Reminders are loaded only for the next five days. The "Collector" edition loads none.
    */
   public static void initReminderButton(JButton button)
   {
      // The button is stored and the map created before the edition check, so later saves can
      // still schedule reminders in the edition that loads none.
      reminderButton = button;
      button.setText("");
      if (scheduledTimers == null)
      {
         scheduledTimers = new HashMap();
      }
      if (Main.getAppInfo().matchesInternalName("Collector")) return;
      QueryBuilder builder = new QueryBuilder("TERMINE");
      Calendar now = Calendar.getInstance();
      // The query takes entries whose reminder time is at most now plus five days and whose begin
      // or end is not yet past.
      Calendar endCal = CalendarView.addToField(now, 5, Calendar.DATE);
      builder.addCondition("ERINNERN_AB", "<=", endCal);
      QueryBuilder nested = new QueryBuilder();
      nested.setOperator("OR");
      nested.addCondition("BEGINN", ">=", now);
      nested.addCondition("ENDE", ">=", now);
      // The OR group is added as one clause next to the reminder condition.
      builder.addClause(nested.build(), true);
      ArrayList list = query(builder.buildSelect());
      if (Main.getAppInfo().matchesInternalName("Breeder"))
      {
         // Whatever AnimalManager.getAllAnimals returns is added to the list, and each element is
         // cast to Appointment in the loop below.
         list.addAll(AnimalManager.getAllAnimals());
      }
      Iterator iterator = list.iterator();
      while (iterator.hasNext())
      {
         final Appointment a = (Appointment) iterator.next();
         scheduleReminder(a);
      }
   }

   public static void showReminders()
   {
      // The dialog opens only when something is pending; markInvalid(false) clears the highlight
      // that addReminder sets.
      if (pendingReminders != null && !pendingReminders.isEmpty())
      {
         LookAndFeelSettings.markInvalid(reminderButton, false);
         ReminderDialog dialog = new ReminderDialog(true);
         dialog.init();
         ConfirmDialog.showDialog(dialog);
      }
   }

   static void removeById(int id)
   {
      // Ids of 0 or less, which are unsaved entries, are never matched, so each addReminder of
      // such an entry appends another copy.
      if (id <= 0) return;
      if (pendingReminders == null) return;
      Iterator iterator = pendingReminders.iterator();
      while (iterator.hasNext())
      {
         Appointment a = (Appointment) iterator.next();
         if (id == a.id)
         {
            // The method returns right after removing, because the iterator must not be advanced
            // after a direct remove.
            pendingReminders.remove(a);
            updateReminderLabel();
            return;
         }
      }
   }

   /**
    * Einzelne Erinnerung hinzufügen
    */
   public static void addReminder(Appointment appointment)
   {
      if (pendingReminders == null)
      {
         pendingReminders = new ArrayList();
      }
      // Any older entry with the same id is dropped first, so a reminder that fires again replaces
      // it instead of doubling.
      removeById(appointment.id);
      pendingReminders.add(appointment);
      LookAndFeelSettings.markInvalid(reminderButton, true);
      updateReminderLabel();
   }

   /**
    * Anzeigetext für pending Erinnerungen anpassen
    */
   private static void updateReminderLabel()
   {
      // Exceptions are swallowed, for example when no button was set, so a caller such as a timer
      // thread is not interrupted.
      try
      {
         int count = pendingReminders.size();
         // For example, 1 gives "1 Erinnerung", 3 gives "3 Erinnerungen", and 0 gives "0
         // Erinnerung".
         String text = count + " Erinnerung";
         if (count > 1) text += "en";
         reminderButton.setText(text);
         JMenu menu = (JMenu) null;
         menu.setText(text);
      }
      catch (Exception ex)
      {
      }
   }

   /**
    * Wert für Ende gesetzt?
    */
   public final boolean hasEnd()
   {
      if (end != null) return true;
      return false;
   }

   /**
    * Wert für Erinnerungszeitpunkt gesetzt?
    */
   public final boolean hasReminderTime()
   {
      if (reminderTime != null) return true;
      return false;
   }

   /**
    * Zum Speichern als SQL-Statement aufbereiten.
    */
   public final void save()
   {
      RecordWriter rs = new RecordWriter(id, "TERMINE");
      rs.setDateOrNull("BEGINN", begin, true);
      rs.setDateOrNull("ENDE", end, true);
      rs.setDateOrNull("ERINNERN_AB", reminderTime, true);
      rs.setValue("KATEGORIE", category);
      rs.setValue("TEXT", text);
      rs.setValue("BEMERKUNGEN", remarks);
      // An entry without an owner is given the current session's user.
      if (userId <= 0) userId = Main.getSessionId();
      rs.setValue("ID_USER", new Integer(userId));
      // The id that execute returns is needed below as ID_TERMIN for the new links.
      id = rs.execute();
      Iterator iterator = getLinks().iterator();
      while (iterator.hasNext())
      {
         AppointmentLink link = (AppointmentLink) iterator.next();
         // Only links with id 0 are written; links that already have an id are left alone.
         if (link.id == 0)
         {
            link.appointmentId = id;
            RecordWriter linkWriter = new RecordWriter(link.id, "TERMINE_LINKS");
            linkWriter.setValue("ID_OBJEKT", new Integer(link.objectId));
            linkWriter.setValue("ID_TERMIN", new Integer(link.appointmentId));
            linkWriter.setValue("OBJEKT_TYP", new Integer(link.objectType));
            link.id = linkWriter.execute();
         }
      }
      // If this id already has a timer, it is kept as it is and the new reminderTime is not
      // rescheduled.
      scheduleReminder(this);
   }

   /**
    * Alle Termine laden.
    */
   public static ArrayList loadAll()
   {
      return query("SELECT * FROM TERMINE");
   }

   /**
    * Datenbankabfrage für Liste von Terminen.
    */
   private static ArrayList query(String sql)
   {
      // Uses the secondary connection; each result row becomes one Appointment, and links are not
      // loaded here.
      DbQuery rs = Main.getSecondaryConnection();
      rs.executeQuery(sql);
      ArrayList list = new ArrayList();
      while (rs.next())
      {
         Appointment a = new Appointment();
         a.id = rs.getIntByName("ID");
         a.begin = rs.getTimestampCalendar("BEGINN");
         a.end = rs.getTimestampCalendar("ENDE");
         a.reminderTime = rs.getTimestampCalendar("ERINNERN_AB");
         a.category = rs.getString("KATEGORIE");
         a.text = rs.getString("TEXT");
         a.remarks = rs.getString("BEMERKUNGEN");
         a.userId = rs.getIntByName("ID_USER");
         list.add(a);
      }
      return list;
   }

   /**
    * Zugeordnete AppointmentLink-Objekte holen.
    */
   public final ArrayList getLinks()
   {
      if (linkList == null)
      {
         // Loaded once for the id the object has at the time of the first call.
         linkList = AppointmentLink.loadForAppointment(id);
      }
      return linkList;
   }

   /**
    * Erinnerungs-Timer für Termin starten.
    */
   private static void scheduleReminder(Appointment appointment)
   {
      if (appointment.reminderTime == null) return;
      if (appointment.isPast()) return;
      // The map key is the boxed id, the same kind of key that put and delete use.
      if (scheduledTimers.containsKey(appointment.id)) return;

      Calendar now = Calendar.getInstance();
      Calendar tomorrow = CalendarView.addToField(now, 5, Calendar.DATE);
      // Reminders more than five days ahead are skipped here.
      if (appointment.reminderTime.getTimeInMillis() > tomorrow.getTimeInMillis())
      {
         return;
      }

      // A future reminder gets its own Timer, which fires once at reminderTime. One that is
      // already due is added at once and no timer is stored. For example, a reminder set ten
      // minutes ago for an appointment tomorrow goes straight to pendingReminders.
      if (appointment.reminderTime.getTimeInMillis() >= now.getTimeInMillis())
      {
         final ReminderTask task = new ReminderTask(appointment);
         Timer timer = new Timer();
         timer.schedule(task, appointment.reminderTime.getTime());
         scheduledTimers.put(new Integer(appointment.id), timer);
      }
      else
      {
         addReminder(appointment);
      }
   }

   /**
    * Alle Termine und Notizen laden, die einem bestimmten Objekt zugeordnet sind.
    * @param n Objekttyp (TERMINE_LINKS.OBJEKT_TYP)
    * @param m Objekt-ID (TERMINE_LINKS.ID_OBJEKT)
    */
   public static ArrayList loadForObject(int n, int m)
   {
      // A missing object id is only logged. With m or n at 0 or less no link clause is added, so
      // every appointment is returned.
      if (m <= 0)
      {
         System.err.println("Fehler bei Termine & Notizen: Objekt-ID=" + m);
      }
      QueryBuilder builder = new QueryBuilder("TERMINE");
      // For example, n=2 and m=15 gives "ID IN (SELECT ID_TERMIN FROM TERMINE_LINKS WHERE
      // ID_OBJEKT=15 AND OBJEKT_TYP=2)".
      if (m > 0 && n > 0)
         builder.addClause("ID IN (SELECT ID_TERMIN FROM TERMINE_LINKS WHERE ID_OBJEKT=" + m +
           " AND " +
           "OBJEKT_TYP=" + n + ")",
                  true);
      builder.setOrderBy("BEGINN DESC");
      ArrayList list = query(builder.buildSelect());
      // Objekttyp 1: zusätzlich die Einträge aus Document
      if (n == 1)
      {
         ArrayList temp = Document.listForContact(m);
         list.addAll(temp);
      }
      return list;
   }

   /**
    * Einträge aus Datenbank löschen.
    * Zugeordnete Komponenten aus ihren Containern entfernen.
    */
   public final void delete()
   {
      int n = id;
      Timer timer;
      // The timer is cancelled first so that it cannot fire for the deleted entry.
      if (scheduledTimers != null)
      {
         timer = (Timer) scheduledTimers.get(n);
         if (timer != null)
         {
            timer.cancel();
            scheduledTimers.remove(new Integer(n));
         }
      }
      removeById(id);
      AppHelper.deleteById("TERMINE", id);
      // Resetting id to 0 marks the object as unsaved, so a later save would write a new row.
      id = 0;
      if (uiComponents != null)
      {
         Iterator iterator = uiComponents.iterator();
         while (iterator.hasNext())
         {
            AppointmentPanel panel = (AppointmentPanel) iterator.next();
            Container parent = panel.getParent();
            // A day cell filled again has left its earlier panels without a parent.
            if (parent == null) continue;
            parent.remove(panel);
            parent.validate();
         }
      }
   }

   /**
    * Ein Linkobjekt entfernen.
    */
   public final void removeLink(AppointmentLink l)
   {
      if (l == null) return;
      // A link that was never saved is only removed from the list.
      if (l.id > 0)
      {
         AppHelper.deleteById("TERMINE_LINKS", l.id);
      }
      getLinks().remove(l);
   }

   /**
    * Verknüfung hinzufügen mit!
    * @param n Column TERMINE_LINKS.OBJEKT_TYP
    * @param m Column TERMINE_LINKS.ID_OBJEKT
    */
   public final void addLink(int n, int m)
   {
      if (linkList == null)
      {
         // This loads linkList, because the loop below reads the field directly.
         getLinks(); // laden 
      }
      Iterator iterator = linkList.iterator();
      while (iterator.hasNext())
      {
         AppointmentLink link = (AppointmentLink) iterator.next();
         // A link with the same type and object id is not added twice.
         if (link.objectType == n && link.objectId == m) return; // bereits drin!
      }
      AppointmentLink link = new AppointmentLink(n, m);
      linkList.add(link);
   }

   /**
    * Ist Beginn oder Ende bereits vergangen?
    */
   public final boolean isPast()
   {
      Calendar now = Calendar.getInstance();
      if (end != null)
      {
         // If begin has no time of day and the date is today, the entry does not count as past.
         // For example, an end today at 00:00 with now at 15:00 returns false.
         if (!isAllDay() && CalendarView.isSameDate(end)) return false;
         if (end.compareTo(now) < 0) return true; // Vergleich Datum+Zeit!
      }
      else if (begin != null)
      {
         if (!isAllDay() && CalendarView.isSameDate(begin)) return false;
         if (begin.compareTo(now) < 0) return true; // Vergleich Datum+Zeit!
      }
      return false;
   }

   /**
    * Hat der Beginn eine Uhrzeit? (false bei ganztägigen Terminen)
    */
   public final boolean isAllDay()
   {
      // Returns true when begin has a time-of-day part. For example, 14:30 gives true and 00:00
      // gives false.
      if (begin == null) return false;
      Calendar calendar = Calendar.getInstance();
      calendar.setTimeInMillis(begin.getTimeInMillis());
      CalendarView.clearTime(calendar);
      if (begin.getTimeInMillis() == calendar.getTimeInMillis()) return false;
      return true;
   }

   /**
    * Neues Terminobjekt, aber ohne Daten und ID.
    */
   public final Appointment copy()
   {
      Appointment a = new Appointment();
      a.text = text;
      a.remarks = remarks;
      a.category = category;
      Iterator i = getLinks().iterator();
      while (i.hasNext())
      {
         AppointmentLink link = (AppointmentLink) i.next();
         a.addLink(link.objectType, link.objectId);
      }
      return a;
   }

   /**
    * Returns text as it is, which may be null.
    */
   public final String toString()
   {
      return text;
   }

   /**
    * Comparator für Sortierung von Appointment-Objekten
    * (späteste zuerst).
    */
   public static Comparator comparator()
   {
      return new BeginDateComparator();
   }

   /**
    * Zeitspanne für diesen Termin als String.
    */
   public final String describeTime()
   {
      // "ganztägig" is returned when isAllDay is false, which means begin has no time part.
      if (!isAllDay()) return "ganztägig";
      StringBuilder builder = new StringBuilder();
      builder.append(AppHelper.formatTime(begin));
      if (hasEnd())
      {
         builder.append(" - ").append(AppHelper.formatTime(end));
      }
      return builder.toString();
   }

   /**
    * Zeit-Abgleich
    */
   public final boolean overlaps(Calendar fromCal, Calendar n)
   {
      // Takes the range fromCal to n. For 10:00–12:00, an entry from 11:30 to 13:00 gives true. An
      // entry without an end must begin inside the range, so one beginning at 09:00 gives false.
      if (begin.getTimeInMillis() > n.getTimeInMillis()) return false;
      if (hasEnd())
      {
         if (end.getTimeInMillis() < fromCal.getTimeInMillis()) return false;
      }
      else
      {
         if (begin.getTimeInMillis() < fromCal.getTimeInMillis()) return false;
      }
      return true;
   }

   public final void addComponent(AppointmentPanel p)
   {
      if (uiComponents == null)
      {
         uiComponents = new ArrayList();
      }
      uiComponents.add(p);
   }

   /**
    * Zugeordnete Komponenten im Kalender neu einlesen.
    */
   public final void refreshComponents()
   {
      if (uiComponents == null) return;
      Iterator iterator = uiComponents.iterator();
      while (iterator.hasNext())
      {
         AppointmentPanel panel = (AppointmentPanel) iterator.next();
         panel.refresh();
      }
   }

   /**
    * Vergleichsoperatoren ==, <, > nicht anwendbar auf Calendar-Objekte
    * - hier die Methode, über die Collections.sort(java.util.List) sortiert.
    * - Einträge ohne Uhrzeit stehen vor denen mit Uhrzeit.
    * - Einträge mit Uhrzeit werden nach Startzeit in aufsteigender Folge sortiert.
    */
   public final int compareTo(Object obj)
   {
      Appointment a2 = (Appointment) obj;
      Appointment a1 = this;
      // Two entries that both have no time of day fall through to 0 whatever their dates are, so
      // only timed entries are ordered by begin.
      if (!a1.isAllDay())
      {
         if (a2.isAllDay())
         {
            return -1;
         }
      }
      else
      {
         if (!a2.isAllDay())
         {
            return 1;
         }
         long begin1, begin2;
         begin1 = a1.begin.getTimeInMillis();
         begin2 = a2.begin.getTimeInMillis();
         long diff = begin1 - begin2;
         if (diff > 0)
         {
            return 1;
         }
         if (diff < 0)
         {
            return -1;
         }
      }
      return 0;
   }
}
