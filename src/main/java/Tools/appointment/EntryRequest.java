/*
 * Builds the edit form for one appointment as label and field pairs in a FormularLayout. The
 * constructor fills the widgets from the Appointment with showValue. onConfirm reads them back
 * with read, checks begin and end, writes every field into the same Appointment object and saves
 * it. Each date and time pair works together: the date picker decides whether a value exists, and
 * the spinner supplies its time.
 */
package Tools.appointment;

import Layouts.FormularLayout;
import Tools.calendar.CalendarView;
import Tools.dialog.SettingsPanelBase;
import Tools.messages.Dialogs;
import Tools.widgets.DatePicker;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Calendar;
import java.util.Iterator;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;

/**
 * Eingabemaske für einen Termin: Beginn (Uhrzeit 00:00 = ganztägig), Ende und Erinnerung (leer =
 * keine), Kategorie, Text und Bemerkungen. OK übernimmt die Eingaben und speichert den Termin.
 */
public final class EntryRequest extends SettingsPanelBase
{
   /**
    * The entry is changed in place by onConfirm, so the caller sees the edited values in its own
    * object.
    */
   private Appointment entry;
   /**
    * This user is only applied when the entry has no user yet.
    */
   private int owner;
   private DatePicker beginDate;
   private JSpinner beginTime;
   private DatePicker endDate;
   private JSpinner endTime;
   private DatePicker reminderDate;
   private JSpinner reminderTime;
   private JTextField categoryField;
   private JTextArea textArea;
   private JTextArea remarksArea;

   /**
    * @param owner Benutzer, dem ein neuer Termin gehört (TERMINE.ID_USER); 0 = angemeldeter
    * Benutzer
    */
   public EntryRequest(Appointment entry, int owner)
   {
      this.entry = entry;
      this.owner = owner;
      beginDate = new DatePicker();
      beginTime = createTimeSpinner();
      endDate = new DatePicker();
      endTime = createTimeSpinner();
      reminderDate = new DatePicker();
      reminderTime = createTimeSpinner();
      categoryField = new JTextField();
      textArea = new JTextArea(5, 30);
      remarksArea = new JTextArea(4, 30);
      textArea.setLineWrap(true);
      remarksArea.setLineWrap(true);

      // FormularLayout pairs children in add order, so every label must be added directly before
      // its field, or all rows below shift.
      FormularLayout layout = new FormularLayout();
      setLayout(layout);
      add(new JLabel("Beginn"));
      add(createRow(beginDate, beginTime, "00:00 = ganztägig"));
      add(new JLabel("Ende"));
      add(createRow(endDate, endTime, "leer = ohne Ende"));
      add(new JLabel("Erinnern ab"));
      add(createRow(reminderDate, reminderTime, "leer = keine Erinnerung"));
      add(new JLabel("Kategorie"));
      add(categoryField);
      add(new JLabel("Text"));
      add(new JScrollPane(textArea));
      add(new JLabel("Bemerkungen"));
      add(new JScrollPane(remarksArea));
      // Each link adds a read-only row showing the name of its target.
      Iterator iterator = entry.getLinks().iterator();
      while (iterator.hasNext())
      {
         add(new JLabel("Verknüpft mit"));
         add(new JLabel(iterator.next().toString()));
      }
      // The height grows by 25 px per link, so two links give 360 + 50 = 410.
      setPreferredSize(new Dimension(520, 360 + 25 * entry.getLinks().size()));

      showValue(entry.begin, beginDate, beginTime);
      showValue(entry.end, endDate, endTime);
      showValue(entry.reminderTime, reminderDate, reminderTime);
      categoryField.setText(entry.category);
      textArea.setText(entry.text);
      remarksArea.setText(entry.remarks);
   }

   private static JSpinner createTimeSpinner()
   {
      JSpinner spinner = new JSpinner(new SpinnerDateModel());
      spinner.setEditor(new JSpinner.DateEditor(spinner, "HH:mm"));
      // A new spinner starts at today 00:00; a null date picker means only the time is set.
      showValue(null, null, spinner);
      return spinner;
   }

   private static JPanel createRow(DatePicker date, JSpinner time, String hint)
   {
      JPanel row = new JPanel(new BorderLayout(5, 0));
      row.add(date, BorderLayout.WEST);
      row.add(time, BorderLayout.CENTER);
      row.add(new JLabel(hint), BorderLayout.EAST);
      return row;
   }

   /**
    * Zeigt Datum und Uhrzeit; ohne Wert bleibt das Datum leer und die Uhrzeit 00:00.
    */
   private static void showValue(Calendar value, DatePicker date, JSpinner time)
   {
      Calendar c = value == null ? Calendar.getInstance() : CalendarView.copyCalendar(value);
      // Without a value the time is cleared, so the spinner shows 00:00, which the form's hint
      // reads as all-day.
      if (value == null) CalendarView.clearTime(c);
      // A null value leaves the date picker empty, which read later returns as null.
      if (date != null) date.setDate(value);
      time.setValue(c.getTime());
   }

   /**
    * Datum mit der Uhrzeit des Spinners (neues Objekt), oder null ohne Datum.
    */
   private static Calendar read(DatePicker date, JSpinner time)
   {
      Calendar c = CalendarView.applySpinnerTime(date, time);
      // No date means no value, whatever time the spinner shows.
      if (c == null) return null;
      // Seconds and milliseconds are zeroed so the stored times are whole minutes, matching the
      // HH:mm editor.
      c.set(Calendar.SECOND, 0);
      c.set(Calendar.MILLISECOND, 0);
      return c;
   }

   @Override
   protected String getDialogTitle()
   {
      // A positive ID means the appointment is already stored.
      return entry.id > 0 ? "Termin bearbeiten" : "Neuer Termin";
   }

   /**
    * Übernimmt die Eingaben und speichert den Termin; ohne Beginn oder mit einem Ende vor dem
    * Beginn bleibt die Maske offen.
    */
   @Override
   public boolean onConfirm()
   {
      Calendar begin = read(beginDate, beginTime);
      Calendar end = read(endDate, endTime);
      // The begin is checked first, so a missing begin is reported even when the end is also
      // invalid.
      if (begin == null)
      {
         Dialogs.showMessage(this, "Bitte das Datum des Termins angeben.");
         return false;
      }
      // before is strict, so an end equal to the begin is accepted.
      if (end != null && end.before(begin))
      {
         Dialogs.showMessage(this, "Das Ende liegt vor dem Beginn.");
         return false;
      }
      // The entry is only changed after both checks pass, so a rejected form leaves it untouched.
      entry.begin = begin;
      entry.end = end;
      // The reminder is not checked against the begin or the end.
      entry.reminderTime = read(reminderDate, reminderTime);
      entry.category = categoryField.getText();
      entry.text = textArea.getText();
      entry.remarks = remarksArea.getText();
      // An existing owner is kept, and a new entry takes the owner given to the form, which may be
      // 0.
      if (entry.userId <= 0) entry.userId = owner;
      entry.save();
      // True reports that the values were taken over and saved.
      return true;
   }
}
