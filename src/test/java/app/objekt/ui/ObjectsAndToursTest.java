/*
 * Exercises the objects module and the tours module through their Swing dialogs, then checks the
 * stored rows with SQL. Each test opens a frame through open, drives buttons with press and
 * answer, touches components on the event thread through edt and reads the database through rows.
 * Test data such as contacts, objects, orders and archived files is written through model classes
 * before the UI is used, so the frames must show rows created outside them. After each test,
 * leftover dialogs are closed and the recorded uncaught exceptions must be empty.
 */
package app.objekt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static testsupport.DialogSteps.answer;
import static testsupport.DialogSteps.press;
import static testsupport.DialogSteps.edt;
import static testsupport.DialogSteps.open;
import static testsupport.RunningProgram.rows;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Test;

import Tools.archive.gui.ArchivedFile;
import Tools.fields.ContactField;
import Tools.widgets.DatePicker;
import app.contacts3.Contact;
import app.contacts3.Person;
import app.main.FrameDescriptor;
import app.objekt.model.LineItem;
import app.objekt.model.Order;
import app.objekt.model.Tour;
import testsupport.RunningProgram;

/**
 * Objects with tenants and jobs (module "Objekte" = ObjectManagementFrame) and tours (module
 * "Touren" = TourFrame) of the invoicing product's transport mode.
 */
public class ObjectsAndToursTest {

    /**
     * Descriptor used by the object tests; the tour test builds its own descriptor for TourFrame
     * inline.
     */
    private static final FrameDescriptor OBJECTS = new FrameDescriptor(ObjectManagementFrame.class, "Objekte", "Objekte");

    /**
     * Runs after every test, failing ones included, so dialogs left open cannot block the next
     * test; the empty-list check turns any uncaught exception recorded during the test into a
     * failure.
     */
    @After
    public void closeDialogs() throws Exception {
        testsupport.DialogSteps.closeDialogs();
        assertEquals("[]", RunningProgram.takeUncaught().toString());
    }

    @Test
    public void newObjectIsSavedWithCustomerTenantAndJob() throws Exception {
        final ObjectManagementFrame frame = open(OBJECTS);
        // Constructor argument 2 goes with a Person here, as in the serial letter test; saving
        // gives the contact the id that is set in the contact field below.
        final Contact customer = new Contact(2);
        customer.person = new Person();
        customer.person.lastName = "Hausverwaltung Objekttest";
        customer.save(true);

        // The cancel test shows that pressing Hinzufügen already inserts an object row, so the
        // editor works on a stored object.
        Dialog editor = press(frame, "Hinzufügen");
        assertEquals("Objekt bearbeiten", editor.getTitle());
        // The first NewObjectAction under the editor holds the object's plain text fields; type
        // fills them in the order number, name, street, city.
        final NewObjectAction data = RunningProgram.find(editor, NewObjectAction.class).get(0);
        edt(() -> {
            type(data, "O-17", "Wohnanlage Objekttest", "Lindenweg 3", "Bremen");
            // The contact id is set directly on the field, and the saved row's ID_KONTAKT is later
            // compared with customer.id.
            RunningProgram.find(data, ContactField.class).get(0).setContactId(customer.id);
            return null;
        });

        EditJobFieldsAction tenants = RunningProgram.find(editor, EditJobFieldsAction.class).get(0);
        // The tenant form takes first and last name; answering OK must hand control back to the
        // editor, which assertSame checks.
        Dialog tenantForm = press(tenants, "Hinzufügen");
        edt(() -> type(tenantForm, "Greta", "Objektmieterin"));
        assertSame(editor, answer(tenantForm, JOptionPane.OK_OPTION, null));

        final EditJobAction jobs = RunningProgram.find(editor, EditJobAction.class).get(0);
        edt(() -> {
            // Four plain fields in order: work, from time, to time and duration; the stored row
            // shows them as 08:00:00, 09:30:00 and 90.
            type(jobs, "Treppenhaus reinigen", "08:00", "09:30", "90");
            RunningProgram.find(jobs, DatePicker.class).get(0).setDate(Calendar.getInstance());
            return null;
        });
        assertSame(editor, press(jobs, "Auftrag speichern"));
        // One saved job appears as one row in the job table.
        assertEquals(1, (int) edt(() -> jobs.jobView.table.getRowCount()));
        // OK closes the editor, and press returns null because no further dialog follows.
        assertNull(press(editor, "OK"));

        // Selecting by this test's object name limits the check to the row just created.
        List<List<Object>> objects = rows("SELECT ID, NR, BEZEICHNUNG, STRASSE, ORT, ID_KONTAKT FROM R_HM_OBJEKTE "
                + "WHERE BEZEICHNUNG = 'Wohnanlage Objekttest'");
        assertEquals(1, objects.size());
        // subList(1, 6) drops the generated ID and keeps NR through ID_KONTAKT for comparison.
        assertEquals("[O-17, Wohnanlage Objekttest, Lindenweg 3, Bremen, " + customer.id + "]",
                objects.get(0).subList(1, 6).toString());
        int id = (Integer) objects.get(0).get(0);
        assertEquals("[[Greta, Objektmieterin]]", rows("SELECT VORNAME, NAME FROM R_HM_MIETER WHERE ID_OBJEKT = ?", id).toString());
        // ERLEDIGT is null because the job was never marked done; the times come back with
        // seconds.
        assertEquals("[[Treppenhaus reinigen, 08:00:00, 09:30:00, 90, null]]", rows("SELECT ARBEIT, ZEIT_VON, ZEIT_BIS, "
                + "VOR_DAUER, ERLEDIGT FROM R_HM_ARBEITEN WHERE ID_OBJEKT = ?", id).toString());

        // The third text field of the frame serves as the tenant search; setText fires no key
        // events, so keyReleased is called on each listener directly to trigger the search.
        final JTextField tenantField = RunningProgram.find(frame, JTextField.class).get(2);
        edt(() -> {
            tenantField.setText("Objektmieterin");
            for (KeyListener listener : tenantField.getKeyListeners()) {
                listener.keyReleased(new KeyEvent(tenantField, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_N, 'n'));
            }
            return null;
        });
        // Searching by the tenant's last name narrows the object list to this one object.
        assertEquals("[" + id + "]", edt(() -> frame.objectTableHelper.getAllIds()).toString());
        // With the tenant filter cleared, the job search must again include the new job.
        edt(() -> {
            tenantField.setText("");
            frame.searchJobs();
            return null;
        });
        int job = (Integer) rows("SELECT ID FROM R_HM_ARBEITEN WHERE ID_OBJEKT = ?", id).get(0).get(0);
        assertTrue(edt(() -> frame.jobTableHelper.getDisplayedRows()).contains(job));
    }

    @Test
    public void deletingObjectsRemovesTheirPicturesAndFiles() throws Exception {
        final ObjectManagementFrame frame = open(OBJECTS);
        // The test treats item.id as the R_HM_OBJEKTE id, as the checks below show; the picture
        // row and archived file are tied to it.
        final LineItem item = new LineItem();
        item.title = "Abrissobjekt";
        item.prepare();
        // The picture row is inserted with raw SQL on the secondary connection, its id drawn from
        // the GEN_BILDER generator and ID_IDENT pointing at the object.
        Control.Main.getSecondaryConnection().getConnection().createStatement().executeUpdate(
                "INSERT INTO R_HM_BILDER (ID, ID_IDENT, FILENAME) VALUES (GEN_ID(GEN_BILDER, 1), " + item.id + ", 'a.png')");
        ArchivedFile file = new ArchivedFile();
        file.ownerId = item.id;
        // The file type must match the TYP the deletion check filters on.
        file.fileType = "Objektverwaltung";
        file.fileName = "Plan.pdf";
        file.save();

        // Searching again makes the object inserted outside the UI visible before it is selected
        // by id.
        edt(() -> {
            frame.searchObjects();
            return frame.objectTableHelper.selectRowById(item.id);
        });
        Dialog confirm = press(frame, "Löschen");
        // Yes on the confirmation ends with no further dialog; the next three counts show the
        // object, its pictures and its archive entries are gone.
        assertNull(answer(confirm, JOptionPane.YES_OPTION, null));
        assertEquals(0, rows("SELECT ID FROM R_HM_OBJEKTE WHERE ID = ?", item.id).size());
        assertEquals(0, rows("SELECT ID FROM R_HM_BILDER WHERE ID_IDENT = ?", item.id).size());
        assertEquals(0, rows("SELECT ID FROM FILE_ARCHIVE WHERE ID_IDENT = ? AND TYP = 'Objektverwaltung'", item.id).size());
        assertTrue(!edt(() -> frame.objectTableHelper.getAllIds()).contains(item.id));
    }

    @Test
    public void cancellingANewObjectAndConfirmingLeavesNoEmptyObject() throws Exception {
        ObjectManagementFrame frame = open(OBJECTS);
        int before = rows("SELECT ID FROM R_HM_OBJEKTE").size();
        Dialog editor = press(frame, "Hinzufügen");
        // Opening the editor has already stored a new object, so the count grows by one before
        // anything is entered.
        assertEquals(before + 1, rows("SELECT ID FROM R_HM_OBJEKTE").size());
        Dialog confirm = press(editor, "Abbrechen");
        // Confirming the cancel removes that empty row, bringing the count back to its earlier
        // value.
        assertNull(answer(confirm, JOptionPane.YES_OPTION, null));
        assertEquals(before, rows("SELECT ID FROM R_HM_OBJEKTE").size());
    }

    @Test
    public void jobListHidesDoneJobsAndKeepsToTheDateRange() throws Exception {
        final ObjectManagementFrame frame = open(OBJECTS);
        // Three jobs: open inside March 2020, done inside March, and open in May outside the range
        // set below.
        int inside = job("Filtertest März", date(2020, 3, 10), null);
        int done = job("Filtertest erledigt", date(2020, 3, 12), date(2020, 3, 13));
        job("Filtertest Mai", date(2020, 5, 1), null);
        // The fourth text field is the work filter; the shared prefix Filtertest selects these
        // jobs.
        final JTextField workField = RunningProgram.find(frame, JTextField.class).get(3);
        edt(() -> {
            workField.setText("Filtertest");
            frame.dateRangeSelector.setRange(date(2020, 3, 1), date(2020, 3, 31));
            frame.searchJobs();
            return null;
        });
        // With done jobs hidden and the range 1 to 31 March, only the open March job is listed.
        assertEquals("[" + inside + "]", edt(() -> frame.jobTableHelper.getDisplayedRows()).toString());
        // The button toggles: the first press shows done jobs too, so both March jobs appear while
        // the May job stays outside the range.
        press(frame, "erledigte ausblenden");
        assertEquals("[" + inside + ", " + done + "]", edt(() -> frame.jobTableHelper.getDisplayedRows()).toString());
        // Pressing again hides done jobs once more, and filter and range are reset so the frame is
        // left with its default job list.
        press(frame, "erledigte ausblenden");
        edt(() -> {
            workField.setText("");
            frame.dateRangeSelector.reset();
            frame.searchJobs();
            return null;
        });
    }

    @Test
    public void tourWithTheOrdersOfAnObjectIsSavedAndLoaded() throws Exception {
        final TourFrame frame = open(new FrameDescriptor(TourFrame.class, "Touren", "Route"));
        // Number and name matter because the arrival item is labelled from them, as the expected
        // "Anfahrt T-5 Tourobjekt" shows.
        final LineItem item = new LineItem();
        item.text = "T-5";
        item.title = "Tourobjekt";
        item.line1 = "Hafenstraße 1";
        item.prepare();
        // The order belongs to the object, starts yesterday and lasts 90, which later yields tour
        // duration 90 and the label 1:30 h.
        Order order = new Order();
        order.lineItemId = item.id;
        order.work = "Fenster Tourtest";
        order.startDate = Calendar.getInstance();
        order.startDate.add(Calendar.DATE, -1);
        order.duration = 90;
        order.save();

        Dialog editor = press(frame, "Neue Tour");
        assertEquals("Tour bearbeiten", editor.getTitle());
        final TourPanel planning = RunningProgram.find(editor, TourPanel.class).get(0);
        // Only the checkbox beside the test object's summary view is ticked, so adding picks up
        // just its orders; the tour data fields get name, employees and an empty third value.
        edt(() -> {
            for (ObjectSummaryView view : RunningProgram.find(planning.objectsList, ObjectSummaryView.class)) {
                if (((LineItem) view.getItem()).id == item.id) {
                    RunningProgram.find(view.getParent(), JCheckBox.class).get(0).setSelected(true);
                }
            }
            return type(RunningProgram.find(editor, TourDataPanel.class).get(0), "Tour Hafen", "Ole, Ina", "");
        });
        JButton addObjects = null;
        // The add button is found by its tooltip text, which must match exactly as written.
        for (JButton button : RunningProgram.find(planning, JButton.class)) {
            if ("alle Aufträge der ausgewählten Objekte zur Toour hinzufügen".equals(button.getToolTipText())) {
                addObjects = button;
            }
        }
        assertSame(editor, press(addObjects));
        // Adding the object's orders puts an arrival item for the object before the order itself.
        assertEquals("[Anfahrt T-5 Tourobjekt, Fenster Tourtest]", edt(() -> planning.tour.getItems()).toString());
        assertNull(press(editor, "OK"));

        List<List<Object>> tours = rows("SELECT ID, MITARBEITER FROM R_HM_TOUREN WHERE BEZEICHNUNG = 'Tour Hafen'");
        assertEquals(1, tours.size());
        final int id = (Integer) tours.get(0).get(0);
        // Loading by id checks what was stored rather than the editor's in-memory tour.
        Tour tour = Tour.load(id);
        assertEquals("Ole, Ina", tour.employees);
        assertEquals("[Anfahrt T-5 Tourobjekt, Fenster Tourtest]", tour.getItems().toString());
        assertEquals(90, tour.getDuration());

        // Selecting the saved tour fills the frame's labels; 90 minutes shows as 1:30 h.
        assertTrue(edt(() -> frame.tourQuery.selectRowId(id)));
        assertEquals("Ole, Ina", edt(() -> frame.employeesLabel.getText()));
        assertEquals("1:30 h", edt(() -> frame.timeValueLabel.getText()));
    }

    /**
     * Creates a job with lineItemId left unset; done is the completion date, or null for an open
     * job. Returns the id assigned on save.
     */
    private static int job(String work, Calendar from, Calendar done) {
        Order order = new Order();
        order.work = work;
        order.startDate = from;
        order.doneDate = done;
        order.save();
        return order.id;
    }

    /**
     * clear() zeroes the time fields so only the date counts, and the month is shifted because
     * Calendar months start at 0: date(2020, 3, 10) sets month 2, which is March.
     */
    private static Calendar date(int year, int month, int day) {
        Calendar date = Calendar.getInstance();
        date.clear();
        date.set(year, month - 1, day);
        return date;
    }

    /** Types the texts into the plain text fields below the container, in their order. */
    private static Object type(Container container, String... texts) {
        // Only fields whose class is exactly JTextField are collected, so subclasses are skipped
        // and text indexes line up with plain fields only; fields beyond texts.length stay
        // untouched. Returning null lets the call serve as the body of an edt callable.
        List<JTextField> fields = new ArrayList<JTextField>();
        for (JTextField field : RunningProgram.find(container, JTextField.class)) {
            if (field.getClass() == JTextField.class) {
                fields.add(field);
            }
        }
        for (int i = 0; i < texts.length; i++) {
            fields.get(i).setText(texts[i]);
        }
        return null;
    }
}
