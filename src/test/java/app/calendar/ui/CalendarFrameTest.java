/*
 * Exercises the calendar module's views against appointments stored directly through
 * Appointment.save. Each test opens the module with openCalendar, which disposes the Filter
 * dialogs that opening raises, and reloads a tab with view(). It then looks for AppointmentPanel
 * cells by description text with panels(), or for EntryPanel cards by entry text with cards().
 * Actions that raise a modal dialog go through click(), which posts them with later() and returns
 * the dialog from idle(). ok() and delete() answer that dialog and assert that no dialog remains.
 * Database state is read back through row() from NewAppointmentFrameTest.
 */
package app.calendar.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

import Tools.appointment.Appointment;
import Tools.appointment.EntryRequest;
import Tools.gui.panels.BasePanel;
import Tools.views.ViewContainer;
import app.contacts3.Contact;
import app.contacts3.Person;
import app.main.ModuleRegistry;
import testsupport.RunningProgram;

import static app.calendar.gui.NewAppointmentFrameTest.at;
import static app.calendar.gui.NewAppointmentFrameTest.row;
import static app.calendar.gui.NewAppointmentFrameTest.stamp;

/**
 * Module "Termin-Kalender" (CalendarFrame): stored appointments in the period views and the day
 * popup, a new entry from a day cell, inline edit, edit dialog, delete, the overview cards and the
 * filter dialog.
 */
public class CalendarFrameTest {

    @Test
    public void appointmentShowsOnItsDayInThePeriodViewsAndTheDayPopup() throws Exception {
        CalendarFrame frame = openCalendar();
        store("Kalender zeigt den Termin", at(0, 10, 0), at(0, 11, 0));
        // Each period tab is reloaded, so it reads the new row, and must show the appointment
        // exactly once, inside today's DayPanel, labelled with its times.
        for (String title : new String[] { "3 Tage", "Woche", "Monat" }) {
            BasePanel view = view(frame, title);
            List<AppointmentPanel> shown = panels(view, "Kalender zeigt den Termin");
            assertEquals(title, 1, shown.size());
            // day() matches the cell by exact millis, so the date has to be today at midnight as
            // at(0, 0, 0) builds it.
            assertTrue(title, SwingUtilities.isDescendingFrom(shown.get(0), day(view, at(0, 0, 0))));
            assertEquals(title, "10:00 - 11:00", RunningProgram.find(shown.get(0), JLabel.class).get(0).getText());
        }
        BasePanel week = view(frame, "Woche");
        // The popup is opened from today's cell in the week view and must list one card for the
        // appointment; it is disposed so no window is left open.
        AppointmentPopup popup = popup(week, day(week, at(0, 0, 0)));
        assertEquals(1, cards(popup, "Kalender zeigt den Termin").size());
        SwingUtilities.invokeAndWait(popup::dispose);
    }

    @Test
    public void appointmentOverDaysShowsOnEachOfThemAndOneWithoutEndOnlyOnItsBegin() throws Exception {
        CalendarFrame frame = openCalendar();
        // From yesterday 18:00 to tomorrow 09:00, the appointment touches three calendar days. The
        // second row has the same begin and no end.
        store("\u00dcber drei Tage", at(-1, 18, 0), at(1, 9, 0));
        store("Ohne Ende", at(-1, 18, 0), null);
        BasePanel view = view(frame, "3 Tage");
        for (int days = -1; days <= 1; days++) {
            assertEquals(1, panels(day(view, at(days, 0, 0)), "\u00dcber drei Tage").size());
        }
        // The appointment without an end must appear once in the whole 3-day view, and that one
        // cell must be yesterday's.
        assertEquals(1, panels(view, "Ohne Ende").size());
        assertEquals(1, panels(day(view, at(-1, 0, 0)), "Ohne Ende").size());
    }

    @Test
    public void newEntryOfADayCellIsStoredForThatDayAndShownInTheCell() throws Exception {
        DayPanel today = day(view(openCalendar(), "Woche"), at(0, 0, 0));
        // The cell's button is found by its tooltip; click() returns the modal dialog it opens.
        Dialog dialog = click(button(today, "Neuer Eintrag"));
        assertEquals("Neuer Termin", dialog.getTitle());
        type(dialog, "Eintrag aus der Tageszelle");
        ok(dialog);
        // An entry made from a cell stores today at midnight as its begin, with no end and no
        // reminder. The category is an empty string, which shows as nothing between the bars, not
        // as "null".
        assertEquals(stamp(at(0, 0, 0)) + "|null|null||1", row("Eintrag aus der Tageszelle"));
        List<AppointmentPanel> shown = panels(today, "Eintrag aus der Tageszelle");
        assertEquals(1, shown.size());
        // Without a time the cell's label reads "ganztägig" instead of a time range.
        assertEquals("ganzt\u00e4gig", RunningProgram.find(shown.get(0), JLabel.class).get(0).getText());
    }

    @Test
    public void textTypedIntoTheCellIsSavedWhenItLosesTheFocus() throws Exception {
        AppointmentPanel panel = shownToday("Text vor dem Bearbeiten");
        SwingUtilities.invokeAndWait(() -> {
            // Real keyboard focus is not available in the test, so each focus listener gets a
            // gained event, the new text and then a lost event, as an edit in the cell would
            // produce.
            for (FocusListener listener : panel.descriptionPane.getFocusListeners()) {
                listener.focusGained(new FocusEvent(panel.descriptionPane, FocusEvent.FOCUS_GAINED));
                panel.descriptionPane.setText("Text nach dem Bearbeiten");
                listener.focusLost(new FocusEvent(panel.descriptionPane, FocusEvent.FOCUS_LOST));
            }
        });
        // The old text is gone and the new one is present, so the row was updated and not
        // duplicated.
        assertNull(row("Text vor dem Bearbeiten"));
        assertNotNull(row("Text nach dem Bearbeiten"));
    }

    @Test
    public void doubleClickOnTheTimeOpensTheEditDialogThatSavesTheChange() throws Exception {
        AppointmentPanel panel = shownToday("Termin zum Bearbeiten");
        JLabel time = RunningProgram.find(panel, JLabel.class).get(0);
        // The MouseEvent has when 0, modifiers 0, position (1, 1) and clickCount 2, and it is
        // dispatched as MOUSE_RELEASED straight to the time label; click() returns the edit dialog
        // it opens.
        Dialog dialog = click(() -> time.dispatchEvent(
                new MouseEvent(time, MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 2, false)));
        assertEquals("Termin bearbeiten", dialog.getTitle());
        SwingUtilities.invokeAndWait(() -> {
            for (JTextField field : RunningProgram.find(dialog, JTextField.class)) {
                // The exact class test again picks only plain JTextFields, so the category is set
                // and no other field.
                if (field.getClass() == JTextField.class) {
                    field.setText("Ge\u00e4ndert");
                }
            }
        });
        ok(dialog);
        // endsWith checks only the category and the user at the end of the row, since begin and
        // end are left unchanged.
        assertTrue(row("Termin zum Bearbeiten").endsWith("|Ge\u00e4ndert|1"));
        // The cell's first text field must show the new category without the view being reloaded.
        assertEquals("Ge\u00e4ndert", RunningProgram.find(panel, JTextField.class).get(0).getText());
    }

    @Test
    public void deleteAsksAndRemovesTheRowAndTheCellEntryForGood() throws Exception {
        CalendarFrame frame = openCalendar();
        // Two rows share today, so the check can show that deleting one leaves the other in place.
        store("Bleibt in der Zelle", at(0, 9, 0), null);
        store("Termin zum L\u00f6schen", at(0, 8, 0), null);
        BasePanel week = view(frame, "Woche");
        DayPanel today = day(week, at(0, 0, 0));
        // The first item of the cell's context menu is used as the delete entry; delete() confirms
        // the question.
        delete(panels(today, "Termin zum L\u00f6schen").get(0).getComponentPopupMenu().getComponent(0));
        assertNull(row("Termin zum L\u00f6schen"));
        assertEquals(0, panels(today, "Termin zum L\u00f6schen").size());
        // The popup is opened after the delete and disposed at once; cards() still reads its
        // components after dispose.
        AppointmentPopup before = popup(week, today);
        SwingUtilities.invokeAndWait(before::dispose);
        assertEquals(0, cards(before, "Termin zum L\u00f6schen").size());
        // A new entry in the same cell rebuilds its contents, and the deleted appointment must not
        // come back in the cell or in the popup. The kept entry and the new one must each show
        // exactly once.
        Dialog dialog = click(button(today, "Neuer Eintrag"));
        type(dialog, "Neu nach dem L\u00f6schen");
        ok(dialog);
        AppointmentPopup popup = popup(week, today);
        assertEquals(0, panels(today, "Termin zum L\u00f6schen").size());
        assertEquals(0, cards(popup, "Termin zum L\u00f6schen").size());
        for (String text : new String[] { "Bleibt in der Zelle", "Neu nach dem L\u00f6schen" }) {
            assertEquals(text, 1, panels(today, text).size());
            assertEquals(text, 1, cards(popup, text).size());
        }
        SwingUtilities.invokeAndWait(popup::dispose);
    }

    @Test
    public void deleteAfterANewEntryOnTheSameDayRemovesTheCellEntry() throws Exception {
        AppointmentPanel panel = shownToday("L\u00f6schen nach neuem Eintrag");
        // The cell is found as the ancestor of the shown panel, so the new entry goes to the same
        // day.
        DayPanel today = (DayPanel) SwingUtilities.getAncestorOfClass(DayPanel.class, panel);
        Dialog dialog = click(button(today, "Neuer Eintrag"));
        type(dialog, "Neuer Eintrag vor dem L\u00f6schen");
        ok(dialog);
        AppointmentPanel shown = panels(today, "L\u00f6schen nach neuem Eintrag").get(0);
        // Draining the exceptions collected so far means the check after delete() sees only what
        // the delete itself threw.
        RunningProgram.takeUncaught();
        delete(shown.getComponentPopupMenu().getComponent(0));
        // An empty list printed as "[]" means the delete threw nothing on the event thread.
        assertEquals("[]", RunningProgram.takeUncaught().toString());
        assertEquals(0, panels(today, "L\u00f6schen nach neuem Eintrag").size());
    }

    @Test
    public void overviewCardShowsTextRemarksAndLinkedContactAndDeletes() throws Exception {
        RunningProgram.start();
        Contact contact = new Contact(2);
        contact.person = new Person();
        contact.person.lastName = "Terminfreund";
        contact.person.firstName = "Theo";
        contact.save(true);
        Appointment a = new Appointment();
        a.begin = at(3, 0, 0);
        a.text = "Termin in der \u00dcbersicht";
        a.remarks = "Mit Bemerkung";
        a.addLink(1, contact.id);
        a.save();
        // The overview panel is built and opened directly on the event thread, outside the module.
        OverviewPanel overview = new OverviewPanel();
        SwingUtilities.invokeAndWait(() -> overview.open(null, true));
        // The appointment lies three days ahead at midnight, so it is counted as all day.
        List<EntryPanel> cards = cards(overview, "Termin in der \u00dcbersicht");
        assertEquals(1, cards.size());
        List<JLabel> labels = RunningProgram.find(cards.get(0), JLabel.class);
        // The first label gives the time, "ganztägig" here, and the second must name the linked
        // contact.
        assertEquals("ganzt\u00e4gig", labels.get(0).getText());
        assertTrue(labels.get(1).getText(), labels.get(1).getText().contains("Terminfreund"));
        // The card's text pane joins the text and the remarks with an empty line between them.
        assertEquals("Termin in der \u00dcbersicht\n\nMit Bemerkung",
                RunningProgram.find(cards.get(0), javax.swing.JTextPane.class).get(0).getText());
        // The card's context menu offers the same delete as a cell; afterwards both the row and
        // the card must be gone.
        delete(cards.get(0).getComponentPopupMenu().getComponent(0));
        assertNull(row("Termin in der \u00dcbersicht"));
        assertEquals(0, cards(overview, "Termin in der \u00dcbersicht").size());
    }

    @Test
    public void filterMenuShowsTheFilterDialog() throws Exception {
        CalendarFrame frame = openCalendar();
        // The test expects the filter entry as the first item of the second menu.
        JMenuItem item = frame.getJMenuBar().getMenu(1).getItem(0);
        assertEquals("Filter einstellen...", item.getText());
        Dialog dialog = click(item::doClick);
        assertEquals("Filter", dialog.getTitle());
        assertEquals("Filter", RunningProgram.find(dialog, JLabel.class).get(0).getText());
        SwingUtilities.invokeAndWait(dialog::dispose);
        // After the dispose no modal dialog may remain open.
        assertNull(RunningProgram.idle());
    }

    /** Opens the module as its button does; its filter dialog is closed. */
    static CalendarFrame openCalendar() throws Exception {
        RunningProgram.start();
        // The open call is posted with later(), because invokeAndWait would not return while the
        // modal Filter dialog is open. The loop disposes each such dialog until idle() returns
        // null.
        RunningProgram.later(() -> ModuleRegistry.open(CalendarFrame.class, true));
        for (Dialog dialog = RunningProgram.idle(); dialog != null; dialog = RunningProgram.idle()) {
            assertEquals("Filter", dialog.getTitle());
            SwingUtilities.invokeAndWait(dialog::dispose);
        }
        return (CalendarFrame) ModuleRegistry.getFrame(CalendarFrame.class);
    }

    static Appointment store(String text, Calendar begin, Calendar end) {
        Appointment a = new Appointment();
        a.begin = begin;
        a.end = end;
        a.text = text;
        a.save();
        return a;
    }

    /** A stored appointment of today as the week view shows it. */
    static AppointmentPanel shownToday(String text) throws Exception {
        CalendarFrame frame = openCalendar();
        // The row starts at 08:00 today with no end, so the week view shows it in today's cell.
        store(text, at(0, 8, 0), null);
        return panels(view(frame, "Woche"), text).get(0);
    }

    /** The view with the tab title, moved forward and back (which reads the appointments anew). */
    static BasePanel view(CalendarFrame frame, String title) throws Exception {
        // The first ViewContainer of the content pane holds the period tabs, which are looked up
        // by their titles.
        ViewContainer views = RunningProgram.find(frame.getContentPane(), ViewContainer.class).get(0);
        BasePanel view = (BasePanel) views.getComponentAt(views.indexOfTab(title));
        List<JButton> buttons = RunningProgram.find(view, JButton.class);
        SwingUtilities.invokeAndWait(() -> {
            // Buttons 1 and 0 are clicked in one event-thread task, so the test sees the view only
            // after it has returned to its starting period.
            buttons.get(1).doClick();
            buttons.get(0).doClick();
        });
        return view;
    }

    /** The popup of the day cell, opened by its button with the view selected. */
    static AppointmentPopup popup(BasePanel view, DayPanel day) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            ((ViewContainer) view.getParent()).setSelectedComponent(view);
            day.searchButton.doClick();
        });
        AppointmentPopup popup = null;
        for (Window window : Window.getWindows()) {
            if (window instanceof AppointmentPopup && window.isVisible()) {
                popup = (AppointmentPopup) window;
            }
        }
        assertNotNull(popup);
        return popup;
    }

    static DayPanel day(BasePanel view, Calendar date) {
        for (DayPanel day : RunningProgram.find(view, DayPanel.class)) {
            // Exact millis are compared, so a date carrying a time never matches, and the
            // AssertionError then names the date.
            if (day.date.getTimeInMillis() == date.getTimeInMillis()) {
                return day;
            }
        }
        throw new AssertionError("no day " + stamp(date));
    }

    static List<AppointmentPanel> panels(Component parent, String text) {
        List<AppointmentPanel> found = new ArrayList<AppointmentPanel>();
        for (AppointmentPanel panel : RunningProgram.find((java.awt.Container) parent, AppointmentPanel.class)) {
            // The text must equal the description exactly; the result keeps every match, so
            // callers can assert the count.
            if (text.equals(panel.descriptionPane.getText())) {
                found.add(panel);
            }
        }
        return found;
    }

    static List<EntryPanel> cards(Component parent, String text) {
        List<EntryPanel> found = new ArrayList<EntryPanel>();
        for (EntryPanel card : RunningProgram.find((java.awt.Container) parent, EntryPanel.class)) {
            // Cards are matched on their entry's text field, not on what they display.
            if (text.equals(card.entry.text)) {
                found.add(card);
            }
        }
        return found;
    }

    static Runnable button(DayPanel day, String tooltip) {
        for (JButton button : RunningProgram.find(day, JButton.class)) {
            if (tooltip.equals(button.getToolTipText())) {
                // The button is returned as an action, not clicked, so the caller chooses the
                // thread, usually through click().
                return button::doClick;
            }
        }
        throw new AssertionError(tooltip);
    }

    /** Runs the action on the event thread; returns the modal dialog it opens. */
    static Dialog click(Runnable action) throws Exception {
        // Posting with later() keeps the test thread free to fetch the modal dialog; assertNotNull
        // fails when the action opened none.
        RunningProgram.later(action);
        Dialog dialog = RunningProgram.idle();
        assertNotNull(dialog);
        return dialog;
    }

    static void type(Dialog dialog, String text) throws Exception {
        // The text goes into the first text area of the dialog's EntryRequest.
        SwingUtilities.invokeAndWait(() -> RunningProgram.find(
                RunningProgram.find(dialog, EntryRequest.class).get(0), JTextArea.class).get(0).setText(text));
    }

    static void ok(Dialog dialog) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (JButton button : RunningProgram.find(dialog, JButton.class)) {
                // Every button labelled OK is clicked inside one task; afterwards no dialog may
                // remain.
                if ("OK".equals(button.getText())) {
                    button.doClick();
                }
            }
        });
        assertNull(RunningProgram.idle());
    }

    /** "Löschen" from the menu, answered with the first (yes) button of the question. */
    static void delete(Component item) throws Exception {
        Dialog dialog = click(((JMenuItem) item)::doClick);
        assertEquals("L\u00f6schen best\u00e4tigen", dialog.getTitle());
        // The button is looked up on the test thread when the method reference is built, and only
        // doClick runs on the event thread.
        SwingUtilities.invokeAndWait(RunningProgram.find(dialog, JButton.class).get(0)::doClick);
        assertNull(RunningProgram.idle());
    }
}
