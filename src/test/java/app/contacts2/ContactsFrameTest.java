/*
 * Drives the Kontakte module through its own buttons and menus and checks the results both in the
 * Swing components and directly in the KONTAKT_* tables. Test data is created on the event thread
 * by person(), firm() and address(); its names carry the TOKEN of this run, so searches and SQL
 * lookups only hit this run's rows. press() finds a button or menu item by its text and clicks it
 * at once, while pressLater() posts the click when a modal dialog will open. dialog() then polls
 * for that dialog by title. value() reads single values over the secondary connection, and the
 * @After check fails any test that left a modal dialog open or an uncaught exception behind.
 */
package app.contacts2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import Control.Main;
import app.contacts.ContactHelper;
import app.contacts3.Address;
import app.contacts3.Company;
import app.contacts3.Contact;
import app.contacts3.ContactEntry;
import app.contacts3.Person;
import app.label.LabelManagerFrame;
import app.main.ModuleRegistry;
import app.model.ComboItem;
import app.newsletter.gui.NewsletterFrame;
import testsupport.RunningProgram;

/**
 * The Kontakte module as the module list opens it: search, preview, new, edit, delete, paste,
 * copy, print, duplicate check, labels, CSV and e-mail export, mail recipients, help.
 */
public class ContactsFrameTest {

    /**
     * nanoTime modulo 100000000 written in base 36 has at most six characters; for example
     * 12345678 gives "7clzi", so TOKEN is "K7CLZI".
     */
    private static final String TOKEN = "K" + Long.toString(System.nanoTime() % 100000000L, 36).toUpperCase();

    @After
    public void noDialogLeft() throws Exception {
        // A dialog still showing is disposed before the failure is raised, so the next test does
        // not block on it.
        Dialog dialog = RunningProgram.modalDialog();
        if (dialog != null) {
            dialog.dispose();
            fail("dialog left open: " + dialog.getTitle());
        }
        // Uncaught exceptions from the event thread are taken and must be empty, so errors there
        // fail the test that caused them.
        assertEquals("[]", RunningProgram.takeUncaught().toString());
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void searchFiltersByNameCityGroupBranchCommunicationAndClearShowsAll() throws Exception {
        final ContactsFrame frame = open();
        final String name = TOKEN + "Suche";
        // The firm's name, industry and city all carry the token, so each filter below can single
        // it out.
        final int firm = firm(name + " GmbH", "Branche" + name, "Ort" + name);
        // a group that is new to the program comes with an imported contact
        final int person = call(new Callable<Integer>() {
            public Integer call() {
                ArrayList<ContactRecord> records = new ArrayList<ContactRecord>();
                records.add(new ContactRecord(name, 5));
                records.add(new ContactRecord("Anna", 6));
                records.add(new ContactRecord("Ort" + name, 14));
                records.add(new ContactRecord(name + "@example.org", 23));
                records.add(new ContactRecord("Gruppe" + name, 43));
                return ContactHelper.importContacts(records, null);
            }
        });
        final int group = Integer.parseInt(value("SELECT ID FROM KONTAKT_COMBOS WHERE VAL = ?", "Gruppe" + name));
        // back from another module, the filters offer the new group
        edt(new Runnable() {
            public void run() {
                ModuleRegistry.open(app.statistics.StatisticsFrame.class, true);
                ModuleRegistry.open(ContactsFrame.class, true);
            }
        });
        edt(new Runnable() {
            public void run() {
                press(frame, "Liste aktualisieren");
                // live search: every key typed into the name field searches
                frame.nameField.setText(name.toLowerCase());
                frame.nameField.dispatchEvent(new java.awt.event.KeyEvent(frame.nameField, java.awt.event.KeyEvent.KEY_RELEASED,
                        System.currentTimeMillis(), 0, java.awt.event.KeyEvent.VK_A, 'a'));
            }
        });
        // Both contacts carry the name, the firm in its company name and the person as last name;
        // the lists are sorted because their order is not part of the test.
        assertEquals(sorted(Arrays.asList(person, firm)), sorted(frame.contactList.getAllIds()));
        assertEquals("2 Kontakte", title(frame));
        // The person's row shows last name and first name as "Name, Anna".
        assertTrue(rows(frame).toString(), rows(frame).toString().contains(name + ", Anna"));

        edt(new Runnable() {
            public void run() {
                frame.nameField.setText("");
                // City, communication value and type combo act together. Only the imported person
                // has a value starting with the name followed by "@".
                frame.zipCityField.setText("ort" + name);
                frame.valueField.setText(name + "@");
                ComboItem.selectById(4, frame.contactTypeCombo);
                frame.refreshButton.doClick();
            }
        });
        assertEquals(Arrays.asList(person), frame.contactList.getAllIds());

        edt(new Runnable() {
            public void run() {
                frame.valueField.setText("");
                // No refresh is clicked after choosing the industry or the group, so selecting a
                // combo item must start the search by itself.
                frame.branchCombo.setSelectedItem("Branche" + name);
            }
        });
        assertEquals(Arrays.asList(firm), frame.contactList.getAllIds());

        edt(new Runnable() {
            public void run() {
                frame.branchCombo.setSelectedIndex(0);
                ComboItem.selectById(group, frame.groupCombo);
            }
        });
        assertEquals(Arrays.asList(person), frame.contactList.getAllIds());

        // "nur Kunden": contacts with a customer number
        edt(new Runnable() {
            public void run() {
                frame.groupCombo.setSelectedIndex(0);
                // firm() gives every firm a number and person() gives none, so only the firm is
                // found as a customer.
                frame.customersOnlyCheck.doClick();
            }
        });
        assertEquals(Arrays.asList(firm), frame.contactList.getAllIds());

        // Aufnahmedatum: recorded today
        final Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        final Calendar tomorrow = (Calendar) today.clone();
        tomorrow.add(Calendar.DATE, 1);
        edt(new Runnable() {
            public void run() {
                frame.customersOnlyCheck.setSelected(false);
                // Starting tomorrow with an open end, nothing recorded today matches. A range from
                // today to today, both at midnight, must still include rows recorded later today.
                frame.dateFilter.setRange(tomorrow, null);
                frame.refreshButton.doClick();
            }
        });
        assertEquals("0 Kontakte", title(frame));
        edt(new Runnable() {
            public void run() {
                frame.dateFilter.setRange(today, today);
                frame.refreshButton.doClick();
            }
        });
        assertEquals(sorted(Arrays.asList(person, firm)), sorted(frame.contactList.getAllIds()));

        edt(new Runnable() {
            public void run() {
                press(frame, "Suche leeren");
            }
        });
        // The clear button empties the fields and lists every contact, so the title must show the
        // full KONTAKT_HAUPT count.
        assertEquals("", frame.zipCityField.getText());
        int all = Integer.parseInt(value("SELECT COUNT(*) FROM KONTAKT_HAUPT"));
        assertEquals(all + " Kontakte", title(frame));
    }

    @Test
    public void selectingOrHoveringARowPreviewsTheContact() throws Exception {
        final ContactsFrame frame = open();
        final String name = TOKEN + "Vorschau";
        final int id = person("Bert", name, "Vorschaustadt", name + "@example.org");
        search(frame, name);
        edt(new Runnable() {
            public void run() {
                // Selecting the row fills the preview panel; "12345" in it comes from address().
                frame.contactList.selectRowById(id);
            }
        });
        String preview = RunningProgram.find(frame.previewPanel, javax.swing.JTextArea.class).get(0).getText();
        assertTrue(preview, preview.contains("Bert " + name) && preview.contains("12345 Vorschaustadt")
                && preview.contains(name + "@example.org"));

        edt(new Runnable() {
            public void run() {
                // The mouse move lands two pixels inside the first cell, which shows the row popup
                // with the same text as the preview.
                java.awt.Rectangle cell = frame.resultTable.getCellRect(0, 0, true);
                frame.resultTable.dispatchEvent(new MouseEvent(frame.resultTable, MouseEvent.MOUSE_MOVED,
                        System.currentTimeMillis(), 0, cell.x + 2, cell.y + 2, 0, false));
            }
        });
        assertTrue(frame.rowPopup.isVisible());
        String popup = RunningProgram.find(frame.rowPopup.getContentPane(), javax.swing.JTextArea.class).get(0).getText();
        assertEquals(preview, popup);
        edt(new Runnable() {
            public void run() {
                // A MOUSE_EXITED event with a position outside the table must hide the popup
                // again.
                frame.resultTable.dispatchEvent(new MouseEvent(frame.resultTable, MouseEvent.MOUSE_EXITED,
                        System.currentTimeMillis(), 0, -1, -1, 0, false));
            }
        });
        assertFalse(frame.rowPopup.isVisible());
    }

    @Test
    public void newContactIsStoredThroughTheEditorAndSelected() throws Exception {
        final ContactsFrame frame = open();
        final String name = TOKEN + "Neu";
        search(frame, name);
        // "Neuer Kontakt" first asks for the contact type in a modal dialog, so the button press
        // is posted; choosing "Person" opens the editor.
        pressLater(frame, "Neuer Kontakt");
        click(dialog("Neuer Kontakt"), "Person");
        final Dialog editor = dialog("Kontakt bearbeiten");
        edt(new Runnable() {
            public void run() {
                // Fields are found through the label in front of them, so the test does not depend
                // on field order.
                fieldAfter(editor, "Vorname").setText("Clara");
                fieldAfter(editor, "Name").setText(name);
                fieldAfter(editor, "Ort").setText("Neustadt");
                fieldAfter(editor, "E-Mail").setText(name + "@example.org");
            }
        });
        click(editor, "OK");
        // idle() lets the save and the list update finish before the database is queried.
        RunningProgram.idle();
        // The city is read through a join on the contact id, which proves the address belongs to
        // this person.
        assertEquals("Neustadt", value("SELECT a.ORT FROM KONTAKT_PERSON p JOIN KONTAKT_ADRESSEN a ON a.ID_KONTAKT = p.ID_KONTAKT WHERE p.NAME = ?", name));
        String id = value("SELECT ID_KONTAKT FROM KONTAKT_PERSON WHERE NAME = ? AND VORNAME = 'Clara'", name);
        // The mail must be stored in a KONTAKT_KONTAKT row of TYP 4 for the new contact.
        assertEquals(name + "@example.org", value("SELECT WERT FROM KONTAKT_KONTAKT WHERE TYP = 4 AND ID_KONTAKT = ?", Integer.valueOf(id)));
        // The new contact is selected, and since the search is by its name it is the only row
        // listed.
        assertEquals(Integer.parseInt(id), frame.contactList.getSelectedId());
        assertEquals("1 Kontakte", title(frame));
    }

    @Test
    public void cancellingTheEditorOfANewContactRemovesIt() throws Exception {
        final ContactsFrame frame = open();
        final String before = value("SELECT COUNT(*) FROM KONTAKT_HAUPT");
        pressLater(frame, "Neuer Kontakt");
        click(dialog("Neuer Kontakt"), "Firma / Gruppe");
        click(dialog("Kontakt bearbeiten"), "Abbrechen");
        RunningProgram.idle();
        // An equal count shows that cancelling removed the contact that was created for the
        // editor.
        assertEquals(before, value("SELECT COUNT(*) FROM KONTAKT_HAUPT"));
    }

    @Test
    public void doubleClickEditsTheContactAndRefreshesTheList() throws Exception {
        final ContactsFrame frame = open();
        final String name = TOKEN + "Edit";
        final int id = person("Doris", name, "Altstadt", null);
        search(frame, name);
        edt(new Runnable() {
            public void run() {
                frame.contactList.selectRowById(id);
            }
        });
        // The double click opens the modal editor, so it is posted with later(): MOUSE_CLICKED
        // with clickCount 2 inside the first cell.
        RunningProgram.later(new Runnable() {
            public void run() {
                java.awt.Rectangle cell = frame.resultTable.getCellRect(0, 0, true);
                frame.resultTable.dispatchEvent(new MouseEvent(frame.resultTable, MouseEvent.MOUSE_CLICKED,
                        System.currentTimeMillis(), 0, cell.x + 2, cell.y + 2, 2, false));
            }
        });
        final Dialog editor = dialog("Kontakt bearbeiten");
        assertEquals("Doris", fieldAfter(editor, "Vorname").getText());
        edt(new Runnable() {
            public void run() {
                fieldAfter(editor, "Vorname").setText("Dora");
                fieldAfter(editor, "Kunden-Nr.").setText("N-" + name);
            }
        });
        click(editor, "OK");
        RunningProgram.idle();
        assertEquals("N-" + name, value("SELECT NR FROM KONTAKT_HAUPT WHERE ID = ?", id));
        // There is still one person row, so the edit updated the person instead of adding one.
        assertEquals("1", value("SELECT COUNT(*) FROM KONTAKT_PERSON WHERE ID_KONTAKT = ?", id));
        assertTrue(rows(frame).toString(), rows(frame).toString().contains(name + ", Dora"));
        assertEquals(id, frame.contactList.getSelectedId());
    }

    @Test
    public void deleteRemovesTheSelectedContactsAfterConfirmation() throws Exception {
        final ContactsFrame frame = open();
        final String name = TOKEN + "Weg";
        final int first = person("Emil", name, "X", null);
        final int second = person("Ella", name, "X", null);
        search(frame, name);
        edt(new Runnable() {
            public void run() {
                // selectAll selects both rows of the search, which the question must count as "2
                // Datensätze".
                frame.resultTable.selectAll();
            }
        });
        pressLater(frame, "Löschen");
        Dialog confirm = dialog("Löschen bestätigen");
        assertTrue(text(confirm).contains("2 Datensätze wirklich löschen?"));
        // Index 0 is taken as the confirming button of the question.
        clickIndex(confirm, 0);
        RunningProgram.idle();
        assertEquals("0", value("SELECT COUNT(*) FROM KONTAKT_HAUPT WHERE ID IN (?, ?)", first, second));
        assertEquals("0 Kontakte", title(frame));
        // with it go its person and address, which a new contact would otherwise inherit
        assertEquals("0", value("SELECT COUNT(*) FROM KONTAKT_PERSON WHERE ID_KONTAKT IN (?, ?)", first, second));
        assertEquals("0", value("SELECT COUNT(*) FROM KONTAKT_ADRESSEN WHERE ID_KONTAKT IN (?, ?)", first, second));
    }

    @Test
    public void pasteCreatesAContactFromTheClipboardLines() throws Exception {
        final ContactsFrame frame = open();
        final String name = TOKEN + "Paste";
        search(frame, name);
        edt(new Runnable() {
            public void run() {
                // The clipboard is set on the event thread with four lines: name, street, postal
                // code with city, and mail.
                Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(
                        "Fritz " + name + "\nGartenweg 3\n54321 Paststadt\n" + name + "@example.org"), null);
            }
        });
        pressLater(frame, "Einfügen");
        // Pasting opens a "Neuer Kontakt" dialog prefilled from the clipboard, and "Speichern"
        // stores it.
        click(dialog("Neuer Kontakt"), "Speichern");
        RunningProgram.idle();
        String id = value("SELECT ID_KONTAKT FROM KONTAKT_PERSON WHERE NAME = ? AND VORNAME = 'Fritz'", name);
        assertNotNull(id);
        int contact = Integer.parseInt(id);
        // The columns are joined with the SQL || operator, so a single value() call can check
        // street, postal code and city at once.
        assertEquals("Gartenweg 3|54321|Paststadt", value(
                "SELECT STRASSE || '|' || PLZ || '|' || ORT FROM KONTAKT_ADRESSEN WHERE ID_KONTAKT = ?", contact));
        assertEquals(name + "@example.org", value("SELECT WERT FROM KONTAKT_KONTAKT WHERE TYP = 4 AND ID_KONTAKT = ?", contact));
        // the list shows and selects it at once, without "Aktualisieren"
        assertEquals("1 Kontakte", title(frame));
        assertEquals(contact, frame.contactList.getSelectedId());
    }

    @Test
    public void pasteTakesAPostalCodeSeparatedByATab() throws Exception {
        final ContactsFrame frame = open();
        final String name = TOKEN + "Tab";
        search(frame, name);
        edt(new Runnable() {
            public void run() {
                Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(
                        "Erika " + name + "\n12345\tTabstadt"), null);
            }
        });
        pressLater(frame, "Einfügen");
        click(dialog("Neuer Kontakt"), "Speichern");
        RunningProgram.idle();
        int contact = Integer.parseInt(value("SELECT ID_KONTAKT FROM KONTAKT_PERSON WHERE NAME = ?", name));
        assertEquals("12345|Tabstadt", value("SELECT PLZ || '|' || ORT FROM KONTAKT_ADRESSEN WHERE ID_KONTAKT = ?", contact));
    }

    @Test
    public void copyPutsTheLetterAddressIntoTheClipboard() throws Exception {
        final ContactsFrame frame = open();
        final String name = TOKEN + "Kopie";
        final int id = firm(name + " AG", "Handel", "Kopierstadt");
        call(new Callable<Object>() {
            public Object call() {
                Person p = new Person();
                // The person is linked to the firm through kontaktId. The firm's address is then
                // given a PO box and a country, and both must appear in the copied address.
                p.kontaktId = id;
                p.salutation = 2;
                p.firstName = "Gina";
                p.lastName = "Graf";
                p.save();
                Address a = Address.findByContact(id).get(0);
                a.poBox = "99";
                a.country = "Schweiz";
                a.save();
                return null;
            }
        });
        search(frame, name);
        edt(new Runnable() {
            public void run() {
                frame.contactList.selectRowById(id);
                press(frame, "Kopieren");
            }
        });
        // The clipboard is read on the event thread through call(), so any failure is rethrown
        // here.
        String copied = call(new Callable<String>() {
            public String call() throws Exception {
                return (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
            }
        });
        // The expected order is company, salutation with name, street, PO box, postal code with
        // city, and country; trim drops surrounding whitespace.
        assertEquals(name + " AG\nFrau Gina Graf\nHauptstr. 1\nPostfach 99\n12345 Kopierstadt\nSchweiz", copied.trim());
    }

    @Test
    public void printWritesTheContactListDocument() throws Exception {
        final ContactsFrame frame = open();
        final String name = TOKEN + "Druck";
        person("Hans", name, "Druckstadt", name + "@example.org");
        final int firm = firm(name + " Werke", "Druck", "Druckstadt");
        call(new Callable<Object>() {
            public Object call() {
                Person p = new Person();
                p.kontaktId = firm;
                p.firstName = "Paula";
                p.lastName = "Pohl";
                p.save();
                return null;
            }
        });
        search(frame, name);
        // The files already in the print folder are noted, so only a newly written "Liste
        // Kontakte" file counts.
        final File printDir = new File(Control.AppPaths.getPrintDirPath());
        final List<File> before = Arrays.asList(listOrEmpty(printDir));
        RunningProgram.later(new Runnable() {
            public void run() {
                // doActionClick is called on each JCommandButton of the tool bar, in a posted
                // task, because modal dialogs can follow.
                for (Component c : frame.toolBar.getComponents()) {
                    if (c instanceof org.pushingpixels.flamingo.api.common.JCommandButton) {
                        ((org.pushingpixels.flamingo.api.common.JCommandButton) c).doActionClick();
                    }
                }
            }
        });
        // the hint before printing (release build), then the document is written
        for (Dialog d = RunningProgram.idle(); d != null; d = RunningProgram.idle()) {
            // Each dialog that appears is answered with its first button until none is left.
            clickIndex(d, 0);
        }
        File written = null;
        for (File f : listOrEmpty(printDir)) {
            if (!before.contains(f) && f.getName().startsWith("Liste Kontakte")) {
                written = f;
            }
        }
        assertNotNull(Arrays.toString(listOrEmpty(printDir)), written);
        // The written file is read as a zip, and its content.xml entry is checked as text.
        java.util.zip.ZipFile zip = new java.util.zip.ZipFile(written);
        String content = new String(zip.getInputStream(zip.getEntry("content.xml")).readAllBytes(), StandardCharsets.UTF_8);
        zip.close();
        assertTrue(content, content.contains(name + ", Hans") && content.contains("Druckstadt")
                && content.contains(name + "@example.org"));
        // Neither raw nor escaped "<<" may remain, so every placeholder of the template was
        // filled.
        assertFalse(content, content.contains("&lt;&lt;") || content.contains("<<"));
        // a company lists its contact persons below it; a private person is listed once
        assertTrue(content, content.contains(name + " Werke") && content.contains("&gt; Pohl, Paula"));
        assertFalse(content, content.contains("&gt; " + name + ", Hans"));
    }

    @Test
    public void duplicateCheckShowsPersonsOfTheSameNameAndCity() throws Exception {
        final ContactsFrame frame = open();
        final String name = TOKEN + "Doppel";
        final int first = person("Ida", name, "Doppelstadt", null);
        final int second = person("Ida", name, "Doppelstadt", null);
        pressLater(frame, "auf doppelte Einträge prüfen");
        boolean found = false;
        // Each group of duplicates comes as its own dialog. Groups from other data are skipped
        // with "Weiter", and this run's group is checked and ends the check.
        for (Dialog d = RunningProgram.idle(); d != null; d = RunningProgram.idle()) {
            assertEquals("Doppelte Einträge", d.getTitle());
            javax.swing.JList list = RunningProgram.find(d, javax.swing.JList.class).get(0);
            List<Integer> ids = new ArrayList<Integer>();
            for (int i = 0; i < list.getModel().getSize(); i++) {
                ids.add(((Contact) list.getModel().getElementAt(i)).id);
            }
            if (ids.contains(first)) {
                assertEquals(Arrays.asList(first, second), sorted(ids));
                found = true;
                click(d, "Prüfung beenden");
            } else {
                click(d, "Weiter");
            }
        }
        assertTrue(found);
    }

    @Test
    public void duplicatesAreSameNamesWithACommonCityOrWithoutAddress() throws Exception {
        open();
        final String name = TOKEN + "Regel";
        final int here = person("Otto", name, "Hier", null);
        person("Otto", name, "Dort", null);
        // The same name in a different city is no duplicate, so checkConflicts shows no dialog and
        // returns false.
        assertFalse(checkConflicts(here));
        final int firm = firm(name + " OHG", "", "Hier");
        // The name is in upper case with "ohg" in lower case and the city is the same; the dialog
        // must list the firm first, then its twin.
        final int twin = firm(name.toUpperCase() + " ohg", "", "Hier");
        checkConflictsExpecting(firm, firm, twin);
        // A person with the same name and no address at all counts as a duplicate of the one in
        // "Hier".
        final int noAddress = call(new Callable<Integer>() {
            public Integer call() {
                Contact c = new Contact(2);
                c.person = new Person();
                c.person.firstName = "Otto";
                c.person.lastName = name;
                c.save(true);
                return c.id;
            }
        });
        checkConflictsExpecting(here, here, noAddress);
    }

    private static boolean checkConflicts(final int id) throws Exception {
        final Boolean[] result = new Boolean[1];
        // The check may open a modal dialog, so it is posted. With no dialog, idle() returns null
        // and the result is read only after that.
        RunningProgram.later(new Runnable() {
            public void run() {
                result[0] = Tools.swing.AppHelper.checkConflicts(new ArrayList(Arrays.asList(ContactHelper.getContactById(id))));
            }
        });
        assertNull(RunningProgram.idle());
        return result[0];
    }

    private static void checkConflictsExpecting(final int id, Integer... shown) throws Exception {
        final Boolean[] result = new Boolean[1];
        RunningProgram.later(new Runnable() {
            public void run() {
                result[0] = Tools.swing.AppHelper.checkConflicts(new ArrayList(Arrays.asList(ContactHelper.getContactById(id))));
            }
        });
        // Here the dialog is expected; the contacts it lists must equal the given ids in their
        // order, and "Weiter" then makes the check return true.
        Dialog d = dialog("Doppelte Einträge");
        javax.swing.JList list = RunningProgram.find(d, javax.swing.JList.class).get(0);
        List<Integer> ids = new ArrayList<Integer>();
        for (int i = 0; i < list.getModel().getSize(); i++) {
            ids.add(((Contact) list.getModel().getElementAt(i)).id);
        }
        assertEquals(Arrays.asList(shown), ids);
        click(d, "Weiter");
        assertNull(RunningProgram.idle());
        assertTrue(result[0]);
    }

    @Test
    public void sendToLabelsAddsOneLabelPerContactAndOpensTheLabelsModule() throws Exception {
        final ContactsFrame frame = open();
        final String name = TOKEN + "Etikett";
        person("Jan", name, "Etikettstadt", null);
        person("Jana", name, "Etikettstadt", null);
        search(frame, name);
        edt(new Runnable() {
            public void run() {
                frame.resultTable.selectAll();
            }
        });
        // The press opens a question, so it is posted; answering "Ja" must open and select the
        // labels module.
        pressLater(frame, "ausgewählte Kontakte an aktuelle Etiketten-Zusammenstellung senden");
        Dialog confirm = dialog("Frage");
        assertTrue(text(confirm), text(confirm).contains("2 Kontakte an Etiketten-Zusammenstellung gesendet."));
        click(confirm, "Ja");
        RunningProgram.idle();
        // Both contacts must be in ETIKETTEN rows with no ZUSAMMENSTELLUNG, and their recipient
        // text must contain the name.
        assertEquals("2", value("SELECT COUNT(*) FROM ETIKETTEN WHERE ZUSAMMENSTELLUNG IS NULL AND EMPFAENGER LIKE ?", "%" + name + "%"));
        JInternalFrame labels = ModuleRegistry.getFrame(LabelManagerFrame.class);
        assertTrue(labels.isShowing() && labels.isSelected());
        JTable table = RunningProgram.find(labels.getContentPane(), JTable.class).get(0);
        String shown = "";
        for (int r = 0; r < table.getRowCount(); r++) {
            // Column 1 of the labels table holds the recipient text; the rows are joined with
            // newlines so the address lines can be checked in order.
            shown += table.getValueAt(r, 1) + "\n";
        }
        assertTrue(shown, shown.contains("Jan " + name + "\nHauptstr. 1\n12345 Etikettstadt"));
        assertTrue(shown, shown.contains("Jana " + name));
    }

    @Test
    public void exportWritesTheContactsOfTheResultAsCsv() throws Exception {
        final ContactsFrame frame = open();
        final String name = TOKEN + "Csv";
        final int id = firm(name + " KG", "Bau", "Csvstadt");
        call(new Callable<Object>() {
            public Object call() {
                ContactEntry tel = new ContactEntry(1, "0301234");
                tel.kontaktId = id;
                tel.save();
                app.contacts3.BankAccount b = new app.contacts3.BankAccount();
                b.contactId = id;
                b.accountNumber = "123456";
                b.iban = "DE001234";
                b.bank = "Testbank";
                b.save();
                return null;
            }
        });
        search(frame, name);
        // The export file goes into the test's HOME folder; its name carries the token.
        File file = new File(RunningProgram.HOME, name + ".csv");
        // The "Kontakte" entry opens a file chooser dialog, and the question that follows the
        // export is answered "Nein".
        pressLater(frame, "Kontakte");
        choose(dialog("Kontakte exportieren"), file);
        click(dialog("Frage"), "Nein");
        RunningProgram.idle();
        List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        assertEquals(lines.toString(), 2, lines.size());
        // Quotes are removed before splitting on ';'. The -1 limit keeps trailing empty fields, so
        // the row's indices line up with the header.
        List<String> head = Arrays.asList(lines.get(0).replace("\"", "").split(";"));
        List<String> row = Arrays.asList(lines.get(1).replace("\"", "").split(";", -1));
        assertEquals(name + " KG", row.get(head.indexOf("Firma")));
        assertEquals("Bau", row.get(head.indexOf("Branche")));
        assertEquals("Csvstadt", row.get(head.indexOf("Ort (1)")));
        assertEquals("0301234", row.get(head.indexOf("Telefon")));
        assertEquals("123456", row.get(head.indexOf("Konto-Nr. (1)")));
        assertEquals("Testbank", row.get(head.indexOf("Bank (1)")));
        assertEquals("DE001234", row.get(head.indexOf("IBAN (1)")));
    }

    @Test
    public void exportOfAnEmptyResultShowsAnError() throws Exception {
        final ContactsFrame frame = open();
        search(frame, TOKEN + "Niemand");
        // The search matches nothing, so the export must fail with an error and write no file.
        File file = new File(RunningProgram.HOME, TOKEN + "leer.csv");
        pressLater(frame, "Kontakte");
        choose(dialog("Kontakte exportieren"), file);
        Dialog error = dialog("Fehler");
        assertTrue(text(error).contains("Keine Kontakte für den Export verfügbar."));
        clickIndex(error, 0);
        RunningProgram.idle();
        assertFalse(file.exists());
    }

    @Test
    public void emailExportWritesEveryAddressSorted() throws Exception {
        final ContactsFrame frame = open();
        // The token is in lower case here, so the addresses in the file compare exactly with the
        // strings built below.
        final String name = TOKEN.toLowerCase() + "mail";
        person("Karl", name, "X", "b." + name + "@example.org");
        person("Karla", name, "X", "a." + name + "@example.org");
        File file = new File(RunningProgram.HOME, name + ".txt");
        pressLater(frame, "E-Mail-Adressen (alle)");
        choose(dialog("Mail-Adressen exportieren"), file);
        Dialog info = dialog("Hinweis");
        List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        // The note must count as many entries as the file has lines.
        assertTrue(text(info), text(info).contains(lines.size() + " Einträge)"));
        clickIndex(info, 0);
        RunningProgram.idle();
        int a = lines.indexOf("a." + name + "@example.org");
        int b = lines.indexOf("b." + name + "@example.org");
        // "a." sorts before "b.", so the two addresses must appear on consecutive lines in that
        // order.
        assertTrue(lines.toString(), a >= 0 && b == a + 1);
        // The file holds every TYP 4 entry in the database, not only this run's, so the count is
        // taken over the whole table.
        assertEquals(value("SELECT COUNT(*) FROM KONTAKT_KONTAKT WHERE TYP = 4"), String.valueOf(lines.size()));
    }

    @Test
    public void mailMenuPutsTheFirstAddressOfEachContactIntoTheMail() throws Exception {
        final ContactsFrame frame = open();
        final String name = TOKEN + "Empf";
        // A second mail is added to the first contact; only its first address may go into the
        // mail.
        final int first = person("Lena", name, "X", name + ".1@example.org");
        call(new Callable<Object>() {
            public Object call() {
                ContactEntry m = new ContactEntry(4, name + ".2@example.org");
                m.kontaktId = first;
                m.save();
                return null;
            }
        });
        final int second = person("Leo", name, "X", "leo." + name + "@example.org");
        search(frame, name);
        edt(new Runnable() {
            public void run() {
                frame.contactList.selectRowById(first);
                press(frame, "neue Mail erstellen und ausgewählte Kontakte als Empfänger hinzufügen");
            }
        });
        // The button must open the mail module, with the first field empty and the first contact's
        // first address in the third field only.
        JInternalFrame mail = ModuleRegistry.getFrame(NewsletterFrame.class);
        assertTrue(mail.isShowing());
        List<JTextField> fields = RunningProgram.find(mail.getContentPane(), JTextField.class);
        assertEquals("", fields.get(0).getText());
        assertTrue(fields.get(2).getText(), fields.get(2).getText().contains(name + ".1@example.org"));
        assertFalse(fields.get(2).getText(), fields.get(2).getText().contains(name + ".2@example.org"));

        edt(new Runnable() {
            public void run() {
                // Back in the contacts module, "CC" is chosen and the second contact is added. Its
                // address must land in the second field, while the third keeps the earlier
                // recipient.
                ModuleRegistry.open(ContactsFrame.class, true);
                press(frame, "CC");
                frame.contactList.selectRowById(second);
                press(frame, "ausgewählte Kontakte zur aktuellen Mail hinzufügen");
            }
        });
        assertTrue(fields.get(1).getText(), fields.get(1).getText().contains("leo." + name + "@example.org"));
        assertTrue(fields.get(2).getText(), fields.get(2).getText().contains(name + ".1@example.org"));
        edt(new Runnable() {
            public void run() {
                // BCC is pressed and the contacts module brought back, which leaves the mode
                // changed; nothing is asserted about it.
                press(frame, "BCC");
                ModuleRegistry.open(ContactsFrame.class, true);
            }
        });
    }

    @Test
    public void helpOpensTheContactsHelpFile() throws Exception {
        final ContactsFrame frame = open();
        // opening a file with the desktop runs "cmd /c" (Windows); here the file it opens is checked
        assertTrue(Control.AppPaths.getHelpFile("Hilfe Kontakte.pdf").isFile());
        edt(new Runnable() {
            public void run() {
                press(frame, "Öffnen");
            }
        });
    }

    // ---------------------------------------------------------------- helpers

    static ContactsFrame open() throws Exception {
        RunningProgram.start();
        edt(new Runnable() {
            public void run() {
                // open() must report success; the idle() that follows lets the frame finish
                // loading before it is returned.
                assertTrue(ModuleRegistry.open(ContactsFrame.class, true));
            }
        });
        RunningProgram.idle();
        return (ContactsFrame) ModuleRegistry.getFrame(ContactsFrame.class);
    }

    static void search(final ContactsFrame frame, final String name) throws Exception {
        edt(new Runnable() {
            public void run() {
                // Clearing, typing and refreshing run in one event-thread task, so no
                // half-finished search is seen.
                press(frame, "Suche leeren");
                frame.nameField.setText(name);
                frame.refreshButton.doClick();
            }
        });
    }

    /** Presses the button of the module without waiting: it opens a modal dialog. */
    private static void pressLater(final ContactsFrame frame, final String text) {
        RunningProgram.later(new Runnable() {
            public void run() {
                press(frame, text);
            }
        });
    }

    public static int person(final String first, final String last, final String city, final String mail) throws Exception {
        return call(new Callable<Integer>() {
            public Integer call() {
                Contact c = new Contact(2);
                // The record date is now, which the date-filter test relies on.
                c.recordDate = Calendar.getInstance();
                c.person = new Person();
                c.person.firstName = first;
                c.person.lastName = last;
                c.save(true);
                // The address and the mail are saved after the contact, because both need the id
                // that save() assigns.
                address(c.id, city);
                if (mail != null) {
                    ContactEntry m = new ContactEntry(4, mail);
                    m.kontaktId = c.id;
                    m.save();
                }
                return c.id;
            }
        });
    }

    public static int firm(final String name, final String industry, final String city) throws Exception {
        return call(new Callable<Integer>() {
            public Integer call() {
                Contact c = new Contact(1);
                c.recordDate = Calendar.getInstance();
                c.company = new Company();
                c.company.name = name;
                c.company.industry = industry;
                // The number "N" plus the name is what lets the customers-only filter find firms.
                c.number = "N" + name;
                c.save(true);
                address(c.id, city);
                return c.id;
            }
        });
    }

    public static void address(int contactId, String city) {
        Address a = new Address();
        a.contactId = contactId;
        a.street = "Hauptstr. 1";
        a.postalCode = "12345";
        a.city = city;
        // The default country is set, so copies and labels are built as for a domestic address.
        a.country = ContactHelper.getDefaultCountry();
        a.save();
    }

    /** The first column of the first row, null without a row. */
    public static String value(final String sql, final Object... params) throws Exception {
        return call(new Callable<String>() {
            public String call() throws Exception {
                PreparedStatement ps = Main.getSecondaryConnection().getConnection().prepareStatement(sql);
                for (int i = 0; i < params.length; i++) {
                    // Parameters are bound in order with setObject, so both Integer and String
                    // values work.
                    ps.setObject(i + 1, params[i]);
                }
                ResultSet rs = ps.executeQuery();
                String result = rs.next() ? rs.getString(1) : null;
                ps.close();
                // The value is trimmed before it is returned, and null is kept for no row or an
                // SQL NULL.
                return result == null ? null : result.trim();
            }
        });
    }

    static List<String> rows(ContactsFrame frame) {
        List<String> rows = new ArrayList<String>();
        JTable table = frame.resultTable;
        for (int r = 0; r < table.getRowCount(); r++) {
            StringBuilder sb = new StringBuilder();
            for (int c = 0; c < table.getColumnCount(); c++) {
                sb.append(table.getValueAt(r, c)).append('|');
            }
            rows.add(sb.toString());
        }
        return rows;
    }

    static List<Integer> sorted(List ids) {
        // The raw list is copied before sorting, so the caller's list is left unchanged.
        List<Integer> list = new ArrayList<Integer>(ids);
        java.util.Collections.sort(list);
        return list;
    }

    public static void edt(Runnable task) throws Exception {
        SwingUtilities.invokeAndWait(task);
    }

    public static <T> T call(final Callable<T> task) throws Exception {
        // Slot 0 holds the result and slot 1 a thrown Exception, which is rethrown on the test
        // thread so JUnit reports it.
        final Object[] result = new Object[2];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    result[0] = task.call();
                } catch (Exception e) {
                    result[1] = e;
                }
            }
        });
        if (result[1] != null) {
            throw (Exception) result[1];
        }
        return (T) result[0];
    }

    /** Waits for the modal dialog with the title. */
    public static Dialog dialog(String title) throws Exception {
        // The search polls every 50 ms for up to 20 seconds for a shown modal dialog with this
        // exact title.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            for (Window w : Window.getWindows()) {
                if (w instanceof Dialog && w.isShowing() && ((Dialog) w).isModal() && title.equals(((Dialog) w).getTitle())) {
                    // idle() runs before returning, so the dialog has been built by the time the
                    // caller reads it.
                    RunningProgram.idle();
                    return (Dialog) w;
                }
            }
            Thread.sleep(50);
        }
        // On timeout the failure names any other modal dialog and its label texts, which shows
        // what opened instead.
        Dialog other = RunningProgram.modalDialog();
        fail("no dialog " + title + (other == null ? "" : ", but " + other.getTitle() + ": " + text(other)));
        return null;
    }

    public static String text(Container c) {
        StringBuilder sb = new StringBuilder();
        // All label texts are joined with newlines, which is enough for the contains checks on
        // messages.
        for (JLabel label : RunningProgram.find(c, JLabel.class)) {
            sb.append(label.getText()).append('\n');
        }
        return sb.toString();
    }

    public static void click(Container c, String text) throws Exception {
        for (final AbstractButton b : RunningProgram.find(c, AbstractButton.class)) {
            // The first button with this exact text is clicked on the event thread; if none
            // matches, the test fails.
            if (text.equals(b.getText())) {
                edt(new Runnable() {
                    public void run() {
                        b.doClick();
                    }
                });
                return;
            }
        }
        fail("no button " + text);
    }

    public static void clickIndex(Container c, int index) throws Exception {
        // The button is looked up by position on the test thread; only the click runs on the event
        // thread.
        final JButton b = RunningProgram.find(c, JButton.class).get(index);
        edt(new Runnable() {
            public void run() {
                b.doClick();
            }
        });
    }

    static void choose(Dialog d, final File file) throws Exception {
        final JFileChooser chooser = RunningProgram.find(d, JFileChooser.class).get(0);
        edt(new Runnable() {
            public void run() {
                // approveSelection answers the chooser as if the user had confirmed the file.
                chooser.setSelectedFile(file);
                chooser.approveSelection();
            }
        });
    }

    /** The field that follows the label in its form. */
    static JTextField fieldAfter(Container editor, String label) {
        for (JLabel l : RunningProgram.find(editor, JLabel.class)) {
            if (label.equals(l.getText())) {
                Container parent = l.getParent();
                List<Component> list = Arrays.asList(parent.getComponents());
                // The next sibling in the same parent is taken; if it is a container, its first
                // text field is used.
                Component next = list.get(list.indexOf(l) + 1);
                return next instanceof JTextField ? (JTextField) next : RunningProgram.find((Container) next, JTextField.class).get(0);
            }
        }
        throw new AssertionError("no field " + label);
    }

    /** Clicks the frame's button or menu item with the text (on the event thread). */
    static void press(ContactsFrame frame, String text) {
        // Buttons in the content pane are searched first, then the items of each JMenu in the menu
        // bar; other bar components add nothing, and the first text match is clicked.
        List<AbstractButton> buttons = RunningProgram.find(frame.getContentPane(), AbstractButton.class);
        for (Component menu : frame.getJMenuBar().getComponents()) {
            for (Component c : menu instanceof javax.swing.JMenu ? ((javax.swing.JMenu) menu).getMenuComponents() : new Component[0]) {
                if (c instanceof AbstractButton) {
                    buttons.add((AbstractButton) c);
                }
            }
        }
        for (AbstractButton b : buttons) {
            if (text.equals(b.getText())) {
                b.doClick();
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    static String title(ContactsFrame frame) {
        // The result count is read from the title of the first JXTitledPanel, for example "2
        // Kontakte".
        return RunningProgram.find(frame.getContentPane(), org.jdesktop.swingx.JXTitledPanel.class).get(0).getTitle();
    }

    static File[] listOrEmpty(File dir) {
        // listFiles returns null when the folder does not exist, which is turned into an empty
        // array.
        File[] files = dir.listFiles();
        return files == null ? new File[0] : files;
    }
}
