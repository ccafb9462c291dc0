/*
 * Drives the reminders of the running program through the main window's button,
 * Appointment.pendingReminders and the "Erinnerungen" dialog. reminderButton first empties
 * pendingReminders and then finds the button by its listener, so each test starts with no pending
 * reminders. save goes through Appointment.save, which schedules the reminder. store writes the
 * TERMINE row directly with RecordWriter, so only the load in initReminderButton can pick it up.
 * open and erledigt click on the event thread and use RunningProgram.idle to wait for the dialog
 * to appear or close.
 */
package Tools.appointment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.Test;

import Control.database.RecordWriter;
import testsupport.RunningProgram;

import static app.calendar.gui.NewAppointmentFrameTest.at;

/**
 * Reminders: the reminder button of the main window counts the due reminders, shows
 * them in the list, and "Erledigt" clears the chosen ones (all without a choice); a timer raises a
 * reminder when it is due, unless the appointment was deleted; the start loads the stored
 * reminders of the next five days whose appointment is not over.
 */
public class ReminderTest {

    @Test
    public void dueRemindersShowInTheListAndErledigtClearsThem() throws Exception {
        JButton button = reminderButton();
        // Reminder times one and two hours in the past are already due, so the button counts both
        // at once.
        save("Erinnerung eins", at(1, 10, 0), -60);
        save("Erinnerung zwei", at(1, 11, 0), -120);
        assertEquals("2 Erinnerungen", button.getText());

        Dialog dialog = open(button);
        JList list = RunningProgram.find(dialog, JList.class).get(0);
        assertEquals(2, list.getModel().getSize());
        // The second entry is the 11:00 appointment, and its text ends with the time and the
        // description.
        assertTrue(list.getModel().getElementAt(1).toString(), list.getModel().getElementAt(1).toString()
                .endsWith("11:00  Erinnerung zwei"));
        SwingUtilities.invokeAndWait(() -> list.setSelectedIndex(1));
        erledigt(dialog);
        // With one entry selected, only that entry is cleared, and the button text drops to the
        // singular.
        assertEquals("1 Erinnerung", button.getText());
        assertEquals("[Erinnerung eins]", Appointment.pendingReminders.toString());

        // No entry is selected this time, so Erledigt clears every remaining reminder and the
        // count reads 0.
        erledigt(open(button));
        assertEquals("0 Erinnerung", button.getText());
        assertTrue(Appointment.pendingReminders.isEmpty());
    }

    @Test
    public void timerRaisesTheReminderWhenDueButNotForADeletedAppointment() throws Exception {
        reminderButton();
        // Minutes 0 put the reminder one second ahead, so its timer fires during the wait loop
        // below.
        Appointment kept = save("Erinnerung per Timer", at(1, 10, 0), 0);
        Appointment deleted = save("Erinnerung gel\u00f6scht", at(1, 10, 0), 0);
        deleted.delete();
        // Polls 50 times at 100 ms, up to five seconds, until the kept appointment is pending.
        // pendingReminders may still be null before the first reminder is raised.
        for (int i = 0; i < 50 && (Appointment.pendingReminders == null || !Appointment.pendingReminders.contains(kept)); i++) {
            Thread.sleep(100);
        }
        // The extra pause gives the deleted appointment's timer time to fire as well, before the
        // list is checked.
        Thread.sleep(200);
        assertEquals("[Erinnerung per Timer]", Appointment.pendingReminders.toString());
    }

    @Test
    public void startLoadsDueRemindersOfTheNextFiveDaysOfAppointmentsNotOver() throws Exception {
        JButton button = reminderButton();
        // Only this first row is expected in pendingReminders afterwards. The other three differ
        // in when the reminder falls and whether the appointment has already ended.
        store("Start: f\u00e4llig", at(1, 10, 0), null, at(0, 0, 0));
        store("Start: in zwei Tagen", at(3, 10, 0), null, at(2, 10, 0));
        store("Start: in sieben Tagen", at(10, 10, 0), null, at(7, 10, 0));
        store("Start: vorbei", at(-2, 10, 0), at(-1, 10, 0), at(-3, 10, 0));
        // The stored rows are loaded through the same call the program makes for its button, run
        // on the event thread.
        SwingUtilities.invokeAndWait(() -> Appointment.initReminderButton(button));
        List<String> texts = new ArrayList<String>();
        // Only rows from this test are kept, since appointments from other tests may also be
        // pending.
        for (Object a : Appointment.pendingReminders) {
            if (a.toString().startsWith("Start: ")) {
                texts.add(a.toString());
            }
        }
        assertEquals("[Start: f\u00e4llig]", texts.toString());
    }

    /** The main window's reminder button; the pending reminders are cleared. */
    static JButton reminderButton() throws Exception {
        // The list is null before anything was loaded. It is copied before the loop, since
        // removeById may remove entries from the list being iterated.
        if (Appointment.pendingReminders != null) {
            for (Object a : new ArrayList<Object>(Appointment.pendingReminders)) {
                Appointment.removeById(((Appointment) a).id);
            }
        }
        for (JButton button : RunningProgram.find(RunningProgram.start().getContentPane(), JButton.class)) {
            for (ActionListener listener : button.getActionListeners()) {
                // The button is recognised by the simple class name of its listener, not by its
                // text, which changes with the count.
                if (listener.getClass().getSimpleName().equals("ReminderRefreshListener")) {
                    return button;
                }
            }
        }
        throw new AssertionError("no reminder button");
    }

    /** Saves an appointment whose reminder is the given minutes from now (0: one second). */
    static Appointment save(String text, Calendar begin, int minutes) {
        Appointment a = new Appointment();
        a.begin = begin;
        a.text = text;
        a.reminderTime = Calendar.getInstance();
        // For -120 the reminder lies two hours back and is due at once. For 0, the SECOND field is
        // moved by +1 instead, so the timer still has a moment to wait.
        a.reminderTime.add(minutes == 0 ? Calendar.SECOND : Calendar.MINUTE, minutes == 0 ? 1 : minutes);
        a.save();
        return a;
    }

    /** A row stored as Appointment.save writes it, without scheduling its reminder. */
    static void store(String text, Calendar begin, Calendar end, Calendar reminder) {
        RecordWriter writer = new RecordWriter(0, "TERMINE");
        writer.setDateOrNull("BEGINN", begin, true);
        writer.setDateOrNull("ENDE", end, true);
        writer.setDateOrNull("ERINNERN_AB", reminder, true);
        writer.setValue("TEXT", text);
        // The row belongs to user 1.
        writer.setValue("ID_USER", Integer.valueOf(1));
        writer.execute();
    }

    static Dialog open(JButton button) throws Exception {
        // The click is queued with later so the dialog it opens does not block this thread; idle
        // then returns that dialog.
        RunningProgram.later(button::doClick);
        Dialog dialog = RunningProgram.idle();
        assertEquals("Erinnerungen", dialog.getTitle());
        return dialog;
    }

    static void erledigt(Dialog dialog) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (JButton b : RunningProgram.find(dialog, JButton.class)) {
                if ("Erledigt".equals(b.getText())) {
                    b.doClick();
                }
            }
        });
        // A null from idle means no dialog is left open after Erledigt.
        assertNull(RunningProgram.idle());
    }
}
