/*
 * Drives the new-appointment module through its EntryRequest form and checks the stored TERMINE
 * row with row(). fill() sets begin, end and reminder, in that order, as date pickers paired with
 * time spinners, together with the category and the two text areas. save() clicks "Termin
 * speichern", reads the text of the modal answer and disposes it. at() and stamp() build and print
 * timestamps relative to today, to the minute. at, stamp and row are public static because
 * CalendarFrameTest reuses them.
 */
package app.calendar.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import java.awt.Dialog;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

import Control.Main;
import Tools.appointment.EntryRequest;
import Tools.widgets.DatePicker;
import app.main.ModuleRegistry;
import testsupport.RunningProgram;

/**
 * Module "Neuer Termin": the form (EntryRequest) stores a TERMINE row for the logged-in user and
 * shows an empty form again; without a date or with an end before the begin nothing is stored.
 */
public class NewAppointmentFrameTest {

    @Test
    public void savesTheAppointmentForTheUserAndShowsAnEmptyForm() throws Exception {
        NewAppointmentFrame frame = open();
        EntryRequest request = RunningProgram.find(frame, EntryRequest.class).get(0);
        fill(request, at(1, 9, 30), at(1, 10, 15), "Besprechung", "Neuer Termin aus dem Modul");
        assertEquals("Der Termin wurde gespeichert.", save(frame));

        // The row reads begin|end|reminder|category|user. The reminder is "null" because fill()
        // clears the third picker, and 1 is expected as ID_USER of the logged-in user.
        assertEquals(stamp(at(1, 9, 30)) + "|" + stamp(at(1, 10, 15)) + "|null|Besprechung|1",
                row("Neuer Termin aus dem Modul"));
        // After a save the module puts a new EntryRequest in place of the filled one, so it is
        // looked up again and assertNotSame proves it is a different object.
        EntryRequest next = RunningProgram.find(frame, EntryRequest.class).get(0);
        assertNotSame(request, next);
        assertEquals("", RunningProgram.find(next, JTextArea.class).get(0).getText());
        // The new form's first picker must hold today at midnight; both sides are compared through
        // stamp, that is to the minute.
        assertEquals(stamp(at(0, 0, 0)), stamp(RunningProgram.find(next, DatePicker.class).get(0).getDate()));
    }

    @Test
    public void withoutDateOrWithTheEndBeforeTheBeginNothingIsStored() throws Exception {
        NewAppointmentFrame frame = open();
        EntryRequest request = RunningProgram.find(frame, EntryRequest.class).get(0);
        // Both null dates go through fill(); its spinners then get midnight, because a spinner
        // needs a value even when the date is empty.
        fill(request, null, null, "", "Termin ohne Datum");
        assertEquals("Bitte das Datum des Termins angeben.", save(frame));
        // The same request is used for the second case, since a refused save is expected to leave
        // the form in place. The begin is 10:00 and the end 09:00 on the same day, two days ahead.
        fill(request, at(2, 10, 0), at(2, 9, 0), "", "Termin ohne Datum");
        assertEquals("Das Ende liegt vor dem Beginn.", save(frame));
        // A single lookup covers both refusals: neither attempt may have written a row with this
        // text.
        assertNull(row("Termin ohne Datum"));
    }

    static NewAppointmentFrame open() throws Exception {
        RunningProgram.start();
        SwingUtilities.invokeAndWait(() -> ModuleRegistry.open(NewAppointmentFrame.class, true));
        return (NewAppointmentFrame) ModuleRegistry.getFrame(NewAppointmentFrame.class);
    }

    /** Begin and end (date and time as typed), category and text; no reminder, no remarks. */
    static void fill(EntryRequest request, Calendar begin, Calendar end, String category, String text)
            throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // Index 0 is the begin, 1 the end and 2 the reminder; the reminder is always cleared.
            Calendar[] values = { begin, end, null };
            for (int i = 0; i < 3; i++) {
                RunningProgram.find(request, DatePicker.class).get(i).setDate(values[i]);
                // With a null date the spinner still gets today at midnight; otherwise the time is
                // taken from the same Calendar as the date.
                Calendar time = values[i] == null ? at(0, 0, 0) : values[i];
                RunningProgram.find(request, JSpinner.class).get(i).setValue(time.getTime());
            }
            for (JTextField field : RunningProgram.find(request, JTextField.class)) {
                // The exact class test skips subclasses of JTextField, so only plain text fields
                // receive the category.
                if (field.getClass() == JTextField.class) {
                    field.setText(category);
                }
            }
            // The first text area holds the appointment text and the second the remarks, which are
            // always emptied.
            RunningProgram.find(request, JTextArea.class).get(0).setText(text);
            RunningProgram.find(request, JTextArea.class).get(1).setText("");
        });
    }

    /** Clicks "Termin speichern" and answers the message; returns its text. */
    static String save(NewAppointmentFrame frame) throws Exception {
        for (JButton button : RunningProgram.find(frame, JButton.class)) {
            if ("Termin speichern".equals(button.getText())) {
                // doClick is posted with later() because saving answers with a modal message that
                // idle() then returns.
                RunningProgram.later(button::doClick);
            }
        }
        Dialog dialog = RunningProgram.idle();
        String message = (String) RunningProgram.find(dialog, JOptionPane.class).get(0).getMessage();
        SwingUtilities.invokeAndWait(dialog::dispose);
        // A further idle() after the dispose lets the queue settle before the caller continues.
        RunningProgram.idle();
        return message;
    }

    /** Today plus days, at the given time. */
    public static Calendar at(int days, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        // The days are added before the time is set, so month and year ends roll over correctly;
        // at(1, 9, 30) is tomorrow at 09:30:00.000.
        c.add(Calendar.DATE, days);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        // Seconds and milliseconds are zeroed so that two calls for the same day and time give
        // equal millis; CalendarFrameTest.day compares getTimeInMillis exactly.
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    public static String stamp(Calendar c) {
        return stamp(c == null ? null : c.getTime());
    }

    public static String stamp(Date d) {
        // Printed to the minute, with null as the word "null", so rows with empty columns still
        // compare as plain strings, for example "05.03.2024 09:30".
        return d == null ? "null" : new SimpleDateFormat("dd.MM.yyyy HH:mm").format(d);
    }

    /** BEGINN|ENDE|ERINNERN_AB|KATEGORIE|ID_USER of the one TERMINE row with the text, or null. */
    public static String row(String text) throws Exception {
        // The query goes over the secondary connection, and TEXT is cast to VARCHAR(500) for the
        // equality comparison.
        PreparedStatement ps = Main.getSecondaryConnection().getConnection().prepareStatement(
                "SELECT BEGINN, ENDE, ERINNERN_AB, KATEGORIE, ID_USER FROM TERMINE"
                        + " WHERE CAST(TEXT AS VARCHAR(500)) = ?");
        ps.setString(1, text);
        ResultSet rs = ps.executeQuery();
        String row = rs.next() ? stamp(rs.getTimestamp(1)) + "|" + stamp(rs.getTimestamp(2)) + "|"
                + stamp(rs.getTimestamp(3)) + "|" + rs.getString(4) + "|" + rs.getInt(5) : null;
        // A second row is looked for after the first is read, so a duplicate text fails the test
        // instead of passing on whichever row came first.
        boolean more = rs.next();
        // Closing the statement also closes its result set, which has already been read.
        ps.close();
        assertFalse("two rows: " + text, more);
        return row;
    }
}
