/*
 * Checks CSV export in two ways: through the contacts module's export button and file chooser, and
 * directly through CsvExporter's add, finishRow and writeCsv. Writing a file shows a message
 * dialog, so each write is triggered through DialogSteps.run, which returns that dialog. The files
 * are read back with opencsv using ';' as separator. Values are looked up by header name, so the
 * tests do not depend on column positions.
 */
package app.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.io.File;
import java.io.FileReader;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import au.com.bytecode.opencsv.CSVReader;
import app.contacts2.ContactsFrame;
import app.contacts3.Address;
import app.contacts3.Contact;
import app.contacts3.ContactEntry;
import app.contacts3.Person;
import app.main.ModuleRegistry;
import testsupport.DialogSteps;
import testsupport.RunningProgram;

/**
 * CSV export: the contacts module writes all listed contacts through CsvExporter, one row each,
 * repeated data in numbered columns.
 */
public class CsvExporterTest {

    @After
    public void closeDialogs() throws Exception {
        DialogSteps.closeDialogs();
    }

    @Test
    public void contactsModuleExportsEveryListedContactWithNumberedColumns() throws Exception {
        RunningProgram.start();
        Contact contact = new Contact(2);
        contact.nickname = "Exporttest";
        contact.person = new Person();
        contact.person.salutation = 1;
        contact.person.firstName = "Emil";
        contact.person.lastName = "Export";
        contact.save(true);
        // Two addresses and two e-mails give numbered columns. The single phone number is expected
        // under a header without a number.
        address(contact.id, "Erste Str. 1", "Hamm");
        address(contact.id, "Zweite Str. 2", "Unna");
        entry(contact.id, 4, "emil@export.example");
        entry(contact.id, 4, "emil2@export.example");
        entry(contact.id, 1, "02381 1");

        final ContactsFrame frame = (ContactsFrame) open(ContactsFrame.class);
        // Clearing the search lists every contact, which the row count at the end compares with
        // loadAllContacts.
        assertEquals(null, DialogSteps.press(frame, "Suche leeren"));
        // The nanoTime suffix gives each run its own output file.
        final File file = new File(RunningProgram.ROOT, "target/export-" + System.nanoTime() + ".csv");
        Dialog chooser = DialogSteps.press(frame, "Kontakte");
        final JFileChooser fc = RunningProgram.find(chooser, JFileChooser.class).get(0);
        // The chooser proposes Kontakte.csv as the file name.
        assertEquals("Kontakte.csv", fc.getSelectedFile().getName());
        Dialog created = DialogSteps.run(new Runnable() {
            public void run() {
                fc.setSelectedFile(file);
                fc.approveSelection();
            }
        });
        assertTrue(DialogSteps.message(created), DialogSteps.message(created).startsWith("CSV-Datei wurde erstellt\n" + file.getAbsolutePath()));
        // Answering Nein declines opening the file and is expected to close the message without
        // another dialog.
        assertEquals(null, DialogSteps.press(created, "Nein"));

        List<String[]> rows = read(file);
        List<String> header = Arrays.asList(rows.get(0));
        String[] emil = null;
        // The loop keeps the last row that contains the nickname.
        for (String[] row : rows) {
            emil = Arrays.asList(row).contains("Exporttest") ? row : emil;
        }
        // Every row has as many cells as the header, including the empty ones.
        assertEquals(header.size(), emil.length);
        assertEquals("Emil Export", emil[header.indexOf("Voller Name")]);
        assertEquals("Herr", emil[header.indexOf("Anrede")]);
        assertEquals("Erste Str. 1", emil[header.indexOf("Straße (1)")]);
        assertEquals("Unna", emil[header.indexOf("Ort (2)")]);
        assertEquals("emil@export.example", emil[header.indexOf("E-Mail (1)")]);
        assertEquals("emil2@export.example", emil[header.indexOf("E-Mail (2)")]);
        assertEquals("02381 1", emil[header.indexOf("Telefon")]);
        assertTrue(header.toString(), header.indexOf("Nickname") < header.indexOf("Straße (1)"));
        // The file holds the header plus one row for each contact.
        assertEquals(app.contacts.ContactHelper.loadAllContacts().size(), rows.size() - 1);
    }

    @Test
    public void valuesOfOneColumnGetNumberedHeadersEmptyRowsAndEmptyColumnsAreLeftOut() throws Exception {
        RunningProgram.start();
        final CsvExporter csv = new CsvExporter();
        final File file = new File(RunningProgram.ROOT, "target/exporter-" + System.nanoTime() + ".csv");
        // With no finished row, writeCsv creates no file.
        csv.writeCsv(file);
        assertFalse(file.exists());

        // Row one: Leer is empty and Tag gets two values, which give the headers Tag (1) and Tag
        // (2). Row two has only a null value, so it is left out. Row three adds B after the
        // columns already known, and its A still goes to the first column. Leer is never filled
        // and so gets no column, which leaves two records.
        csv.add("A", "a1");
        csv.add("Leer", "");
        csv.add("Tag", "t1");
        csv.add("Tag", "t2");
        csv.finishRow();
        csv.add("Leer", null);
        csv.finishRow();
        csv.add("B", "b2");
        // A null Tag passed through addValue leaves both Tag cells of that row empty.
        csv.addValue("Tag", null, false);
        csv.add("A", "a2");
        csv.finishRow();
        Dialog created = DialogSteps.run(new Runnable() {
            public void run() {
                csv.writeCsv(file);
            }
        });
        assertTrue(DialogSteps.message(created).endsWith("2 Datensätze\n\nSoll die CSV-Datei jetzt mit der Standard-Anwendung für CSV-Dateien geöffnet werden?"));
        assertEquals(null, DialogSteps.press(created, "Nein"));
        List<String[]> rows = read(file);
        assertEquals("[A, Tag (1), Tag (2), B]", Arrays.toString(rows.get(0)));
        assertEquals("[a1, t1, t2, ]", Arrays.toString(rows.get(1)));
        assertEquals("[a2, , , b2]", Arrays.toString(rows.get(2)));
        assertEquals(3, rows.size());
    }

    private static void address(int contactId, String street, String city) {
        Address address = new Address();
        address.contactId = contactId;
        address.street = street;
        address.postalCode = "59000";
        address.city = city;
        address.save();
    }

    private static void entry(int contactId, int type, String value) {
        ContactEntry entry = new ContactEntry();
        entry.kontaktId = contactId;
        entry.type = type;
        entry.value = value;
        entry.save();
    }

    private static Object open(final Class<?> module) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                assertTrue(ModuleRegistry.open(module, true));
            }
        });
        assertEquals(null, RunningProgram.idle());
        return ModuleRegistry.getFrame(module);
    }

    private static List<String[]> read(File file) throws Exception {
        // The reader splits on ';' and is closed in finally even when readAll throws.
        CSVReader reader = new CSVReader(new FileReader(file), ';');
        try {
            return reader.readAll();
        } finally {
            reader.close();
        }
    }
}
