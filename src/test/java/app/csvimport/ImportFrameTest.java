/*
 * Drives the CSV import through its dialogs on a running program, then checks the stored data with
 * SQL. Each test writes a semicolon-separated file, opens the import frame through the module
 * registry and types the path so the start button is enabled. It then presses through the preview
 * dialog, the column mapping dialog and the closing message. Every query result is read from a
 * column aliased V. The helpers turn stored rows into strings, so each expectation is a single
 * literal.
 */
package app.csvimport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import Control.Main;
import Control.database.DbQuery;
import app.contacts3.Address;
import app.contacts3.BankAccount;
import app.contacts3.ContactEntry;
import app.contacts3.ContactGroup;
import Tools.variablefields.VariableEntry;
import Tools.variablefields.VariableFieldStore;
import app.animals.AnimalManager;
import app.main.ModuleRegistry;
import app.model.ComboItem;
import testsupport.DialogSteps;
import testsupport.RunningProgram;

/**
 * CSV import of contacts through the import module: preview with the chosen quote character,
 * column mapping pre-filled from the column names, the worker storing one contact per row with
 * its address, account, phone and e-mail rows and groups.
 */
public class ImportFrameTest {

    /**
     * JUnit runs this after every test, including failed ones, so a dialog left open by a failed
     * assertion is closed before the next test starts.
     */
    @After
    public void closeDialogs() throws Exception {
        DialogSteps.closeDialogs();
    }

    @Test
    public void contactsAreImportedWithTheMappedColumnsAndTheirPhoneAndMailRows() throws Exception {
        RunningProgram.start();
        // The first row holds the column names. The first data row's company starts with a quoted
        // word to exercise the quote character. The second row leaves company, street, city, phone
        // and account empty, and writes its group in lower case.
        File csv = csv("Firma;Anrede;Name;Vorname;Straße;PLZ;Ort;Telefon;E-Mail;Konto-Nr. (1);Gruppe",
                "\"Blume\" Import GmbH;Herr;Importeur;Ingo;Blumenweg 5;22222;Hamburg;040 123;ingo@blume.example;12345;Importgruppe",
                ";Frau;Importeurin;Ina;;22222;;;ina@example.org;;importgruppe");
        ImportFrame frame = open();
        // The source combo already selects the contact import, so this test never has to choose a
        // source.
        assertEquals("Kontakte", frame.sourceCombo.getSelectedItem().toString());
        type(frame, csv.getPath());
        assertTrue(frame.startButton.isEnabled());

        // Pressing start is expected to open the CSV preview dialog, which is cast so its table
        // model can be read.
        CsvImportDialog reader = (CsvImportDialog) DialogSteps.press(frame, "Import starten");
        // with the default quote character " the quotes of the name are taken as CSV quoting
        assertFalse("\"Blume\" Import GmbH".equals(reader.tableModel.getValueAt(0, 0)));
        // The quote selector is taken to be the reader's combo with exactly three items; if
        // several match, the loop keeps the last one.
        JComboBox found = null;
        for (JComboBox combo : RunningProgram.find(reader, JComboBox.class)) {
            found = combo.getItemCount() == 3 ? combo : found;
        }
        final JComboBox quote = found;
        assertEquals("keiner", quote.getItemAt(2));
        // The selection runs on the event thread and is waited for, so the next assertion reads
        // the table model only after the change has been handled.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                quote.setSelectedIndex(2);
            }
        });
        assertEquals("\"Blume\" Import GmbH", reader.tableModel.getValueAt(0, 0));
        // The header line is not counted, so the two data lines give two rows.
        assertEquals(2, reader.tableModel.getRowCount());

        // Each entry of mappings is one ColumnMapping, in the order of the file's columns, with a
        // field already chosen from the column name.
        ColumnMappingDialog mapping = (ColumnMappingDialog) DialogSteps.press(reader, "Weiter");
        // The preselected field ids are collected in column order, so the whole pre-filled mapping
        // is checked with one string comparison.
        List<Integer> ids = new ArrayList<Integer>();
        for (Object column : mapping.mappings) {
            ids.add(((ColumnMapping) column).getSelectedId());
        }
        // Firma, Anrede, Name, Vorname, Straße, PLZ, Ort, Telefon, E-Mail, Konto-Nr., Gruppe
        assertEquals("[2, 3, 5, 6, 11, 13, 14, 20, 23, 31, 43]", ids.toString());

        // In the mapping dialog, Weiter runs the import. The only dialog that follows is the
        // result message with the number of stored rows.
        Dialog done = DialogSteps.press(mapping, "Weiter");
        assertEquals("Import abgeschlossen\n2 Datensätze wurden importiert", DialogSteps.message(done));
        // Confirming the message is expected to open no further dialog.
        assertEquals(null, DialogSteps.press(done, "OK"));

        int firm = contactId("Ingo");
        // The row with a company value is stored with TYP 1, and the person-only row with TYP 2,
        // as checked for Ina below.
        assertEquals(1, typ(firm));
        assertEquals("\"Blume\" Import GmbH", value("SELECT NAME AS V FROM KONTAKT_FIRMA WHERE ID_KONTAKT=" + firm));
        // The salutation Herr is stored as the number 1.
        assertEquals("1", value("SELECT ANREDE AS V FROM KONTAKT_PERSON WHERE ID_KONTAKT=" + firm));
        // The address is built from street, postal code and city, and its country is Deutschland
        // even though the file has no country column.
        assertEquals("[Blumenweg 5, 22222 Hamburg, Deutschland]", addresses(firm));
        // The sorted entries list the phone number under type 1 and the e-mail under type 4.
        assertEquals("[1:040 123, 4:ingo@blume.example]", entries(firm));
        assertEquals("12345", BankAccount.findByContact(firm).get(0).accountNumber);

        int person = contactId("Ina");
        assertEquals(2, typ(person));
        // Ina's row has a postal code but no street or city, and the test expects no address for
        // it.
        assertEquals("[]", addresses(person));
        assertEquals("[4:ina@example.org]", entries(person));
        // An empty account column creates no bank account.
        assertTrue(BankAccount.findByContact(person).isEmpty());
        // the unknown group is created once and given to both rows
        assertEquals("[Importgruppe]", ContactGroup.findByContact(firm).toString());
        assertEquals("[Importgruppe]", ContactGroup.findByContact(person).toString());
        // The count compares in upper case, so it proves that Importgruppe and importgruppe
        // produced a single group value.
        assertEquals("1", value("SELECT COUNT(*) AS V FROM KONTAKT_COMBOS WHERE COMBONAME='Gruppe' AND UPPER(VAL)='IMPORTGRUPPE'"));
    }

    @Test
    public void startNeedsAnExistingFileAndCancellingEitherDialogImportsNothing() throws Exception {
        RunningProgram.start();
        File csv = csv("Name;Vorname", "Abbruch;Anton");
        ImportFrame frame = open();
        // A path to a file that does not exist leaves start disabled.
        type(frame, csv.getPath() + ".fehlt");
        assertFalse(frame.startButton.isEnabled());
        // A directory that exists also leaves start disabled; only an existing file enables start.
        type(frame, csv.getParent());
        assertFalse(frame.startButton.isEnabled());
        type(frame, csv.getPath());
        assertTrue(frame.startButton.isEnabled());

        Dialog reader = DialogSteps.press(frame, "Import starten");
        // Cancelling the preview is expected to close it without opening any other dialog.
        assertEquals(null, DialogSteps.press(reader, "Abbrechen"));

        // The frame stays open after a cancel, so the same file can be started again.
        reader = DialogSteps.press(frame, "Import starten");
        Dialog mapping = DialogSteps.press(reader, "Weiter");
        assertTrue(mapping instanceof ColumnMappingDialog);
        assertEquals(null, DialogSteps.press(mapping, "Abbrechen"));
        // Cancelling at the mapping step stores nothing: no person with the name from the file
        // exists.
        assertEquals("0", value("SELECT COUNT(*) AS V FROM KONTAKT_PERSON WHERE NAME='Abbruch'"));
    }

    @Test
    public void animalRowsAreStoredAndParentsOfLaterRowsLinkedAfterwards() throws Exception {
        RunningProgram.start();
        // the Breeder's start sets the species; its import offers "Tiere"
        AnimalManager.loadSettings("Hund");
        // Bello names its father by number (IMP-3) and its mother by name (Susanne), and both rows
        // come later. Those links can only be set once all rows are stored. The sex column uses
        // several spellings, and the last column matches no existing field.
        File csv = csv("Nr.;Name;Geschlecht;Rasse / Typ;Vater Nr.;Mutter Name;Aktiv;Zuchtbuch",
                "IMP-1;Bello;Rüde;Importdackel;IMP-3;Susanne;ja;ZB 11",
                "IMP-2;Unbekannt;H;Importdackel;;;;",
                "IMP-3;Rexus;M;Importdackel;;;nein;ZB 12",
                "IMP-4;Susanne;W;;;;;",
                "IMP-5;Wallo;Wallach;;;;;");
        final ImportFrame frame = open();
        // The animal source is added to the shared frame's combo by hand, and the finally block
        // removes it again, so later tests see the combo as before.
        final ComboItem animals = new ComboItem(ImportWorker.ANIMAL_IMPORT, "Tiere");
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                frame.sourceCombo.addItem(animals);
                frame.sourceCombo.setSelectedItem(animals);
            }
        });
        try {
            type(frame, csv.getPath());
            Dialog reader = DialogSteps.press(frame, "Import starten");
            ColumnMappingDialog mapping = (ColumnMappingDialog) DialogSteps.press(reader, "Weiter");
            List<Integer> ids = new ArrayList<Integer>();
            for (Object column : mapping.mappings) {
                ids.add(((ColumnMapping) column).getSelectedId());
            }
            // Eight columns give eight ids. The Zuchtbuch column, which matches no field, comes
            // back as 0 and is set by hand below.
            assertEquals("[1, 2, 5, 6, 20, 23, 30, 0]", ids.toString());
            // The eighth mapping's combo has the option to create a new field as its last item.
            final JComboBox newField = RunningProgram.find((ColumnMapping) mapping.mappings.get(7), JComboBox.class).get(0);
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    newField.setSelectedIndex(newField.getItemCount() - 1);
                }
            });
            assertEquals("als neues Feld anlegen", newField.getSelectedItem().toString());
            Dialog done = DialogSteps.press(mapping, "Weiter");
            assertEquals("Import abgeschlossen\n5 Datensätze wurden importiert", DialogSteps.message(done));
            assertEquals(null, DialogSteps.press(done, "OK"));
        } finally {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    frame.sourceCombo.removeItem(animals);
                }
            });
        }
        int bello = animal("IMP-1");
        int rexus = animal("IMP-3");
        int susanne = animal("IMP-4");
        // The fields are name, sex, active, father and mother. Rüde gives sex 1, ja gives active
        // 1, and the father and mother ids are those of the later rows IMP-3 and IMP-4.
        assertEquals("Bello 1 1 " + rexus + " " + susanne, row(bello));
        // The name Unbekannt is stored as no name. The sex H gives 2, and an empty active column
        // gives 1.
        assertEquals(" 2 1  ", row(animal("IMP-2")));
        // M gives sex 1, and nein gives active 0; no parents were named.
        assertEquals("Rexus 1 0  ", row(rexus));
        // Wallach gives sex 3.
        assertEquals("Wallo 3 1  ", row(animal("IMP-5")));
        assertEquals("Hund", value("SELECT TIERART AS V FROM TIER_HAUPT WHERE ID=" + bello));
        // The three rows with a breed share one RASSE id; the condition RASSE > 0 leaves out the
        // rows whose breed was empty.
        assertEquals("1", value("SELECT COUNT(DISTINCT RASSE) AS V FROM TIER_HAUPT WHERE NR STARTING WITH 'IMP-' AND RASSE > 0"));
        // the new field is created once and holds the values of both rows
        assertEquals("[Zuchtbuch=ZB 11]", fields(bello));
        assertEquals("[Zuchtbuch=ZB 12]", fields(rexus));
        // The field definition is stored under the species Hund, which loadSettings chose at the
        // start of the test.
        assertEquals("1", value("SELECT COUNT(*) AS V FROM VARIABLE_FELDER WHERE IDENT='Hund' AND FELDNAME='Zuchtbuch'"));
    }

    private static int animal(String nr) {
        return Integer.parseInt(value("SELECT ID AS V FROM TIER_HAUPT WHERE NR='" + nr + "'"));
    }

    /** Name, sex, active, father and mother of the animal. */
    private static String row(int id) {
        // COALESCE turns a missing name or parent into an empty string, because concatenating NULL
        // in SQL would make the whole result NULL.
        return value("SELECT COALESCE(NAME, '') || ' ' || GESCHLECHT || ' ' || AKTIV || ' ' || COALESCE(ID_VATER, '') || ' '"
                + " || COALESCE(ID_MUTTER, '') AS V FROM TIER_HAUPT WHERE ID=" + id);
    }

    private static String fields(int animalId) {
        List<String> list = new ArrayList<String>();
        // Only the filled variable fields of species Hund for this animal are listed, as
        // key=value.
        for (Object o : VariableFieldStore.loadFilledFields("Hund", animalId)) {
            list.add(((VariableEntry) o).key + "=" + ((VariableEntry) o).value);
        }
        return list.toString();
    }

    private static File csv(String... lines) throws Exception {
        // createTempFile gives every call a new file name under target in the program root, so
        // runs do not overwrite each other's input.
        File file = File.createTempFile("import", ".csv", new File(RunningProgram.ROOT, "target"));
        // The lines are joined with \n, end with a final newline and are written as UTF-8.
        Files.write(file.toPath(), (String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private static ImportFrame open() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Opening runs on the event thread, and the registry must report true.
                assertTrue(ModuleRegistry.open(ImportFrame.class, true));
            }
        });
        // The test waits until the program is idle and expects idle to report null before it
        // fetches the frame.
        assertEquals(null, RunningProgram.idle());
        return (ImportFrame) ModuleRegistry.getFrame(ImportFrame.class);
    }

    /** Types the path into the file field as the user does (the check runs on key release). */
    private static void type(final ImportFrame frame, final String path) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                frame.fileField.setText(path);
                // A release of End carries no character, so the field keeps exactly the path set
                // above while its key listener runs.
                frame.fileField.dispatchEvent(new KeyEvent(frame.fileField, KeyEvent.KEY_RELEASED,
                        System.currentTimeMillis(), 0, KeyEvent.VK_END, KeyEvent.CHAR_UNDEFINED));
            }
        });
    }

    private static int contactId(String firstName) {
        return Integer.parseInt(value("SELECT ID_KONTAKT AS V FROM KONTAKT_PERSON WHERE VORNAME='" + firstName + "'"));
    }

    private static int typ(int contactId) {
        return Integer.parseInt(value("SELECT TYP AS V FROM KONTAKT_HAUPT WHERE ID=" + contactId));
    }

    /**
     * Reads through the secondary connection and returns only the first row's V column. If the
     * query finds no row, the assertion fails with the SQL text as its message.
     */
    private static String value(String sql) {
        DbQuery query = Main.getSecondaryConnection();
        query.executeQuery(sql);
        assertTrue(sql, query.next());
        return query.getString("V");
    }

    private static String addresses(int contactId) {
        List<String> list = new ArrayList<String>();
        for (Address address : Address.findByContact(contactId)) {
            list.add(address.street + ", " + address.postalCode + " " + address.city + ", " + address.country);
        }
        return list.toString();
    }

    private static String entries(int contactId) {
        List<String> list = new ArrayList<String>();
        for (ContactEntry entry : ContactEntry.findByKontakt(contactId)) {
            list.add(entry.type + ":" + entry.value);
        }
        // Entries are sorted so the result does not depend on the order in which rows are stored
        // or read.
        java.util.Collections.sort(list);
        return list.toString();
    }
}
