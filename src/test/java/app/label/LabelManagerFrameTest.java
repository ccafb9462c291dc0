/*
 * Tests the labels module. It covers contacts sent from the contacts module, printing into the ODT
 * template with counts, skipped positions and sheet breaks, and the new-label dialog with its
 * sender option and deleting. Test data is written straight through the model classes. Modules are
 * opened on the event thread, and the current compilation is chosen through the panel's combo box.
 * Printing is checked by finding the one new file in the print folder and reading its content.xml.
 * Tests share global settings, master data and the selected compilation, so each resets them in
 * finally blocks or in the @After method.
 */
package app.label;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import Control.AppPaths;
import Control.database.Settings;
import app.contacts.ContactHelper;
import app.contacts2.ContactsFrame;
import app.contacts3.Address;
import app.contacts3.Contact;
import app.contacts3.Person;
import app.label.model.LabelData;
import app.main.ModuleRegistry;
import testsupport.DialogSteps;
import testsupport.RunningProgram;

/**
 * Labels: contacts sent from the contacts module land in the current compilation of the labels
 * module, which prints them into the label template (ODT written to the print folder).
 */
public class LabelManagerFrameTest {

    @After
    public void closeDialogs() throws Exception {
        DialogSteps.closeDialogs();
        // the print hint shows again for the other tests
        Settings.setValue("NO_PRINT_INFO_DIALOG", Boolean.FALSE);
    }

    @Test
    public void contactsSentFromTheContactsModuleArePrintedOnLabels() throws Exception {
        RunningProgram.start();
        // Suppresses the print hint so that pressing Drucken opens no dialog and print() can
        // assert a null result.
        Settings.setValue("NO_PRINT_INFO_DIALOG", Boolean.TRUE);
        ContactHelper.setMasterData("name", "Etiketten & Co");
        ContactHelper.setMasterData("adresse", "Postweg 2\n10115 Berlin");
        ContactHelper.getMasterData(true);
        // Removes all stored labels so the row and label counts below start from zero.
        for (LabelData old : LabelData.loadLabels(null)) {
            old.delete();
        }
        // Salutation 2 prints as "Frau" and 1 as "Herr", as the template assertions below show.
        final Contact erika = person("Etikett", 2, "Erika", "Etikett", "Hauptstr. 1", "12345", "Köln");
        person("Etikett2", 1, "Max", "Etikett", "Ring 7", "54321", "Bonn");

        final ContactsFrame contacts = (ContactsFrame) open(ContactsFrame.class);
        assertNull(DialogSteps.press(contacts, "Suche leeren"));
        // Selects every row having any cell that starts with "Etikett, ", which picks out both
        // contacts created above and nothing else the test relies on.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                JTable table = RunningProgram.find(contacts, JTable.class).get(0);
                table.clearSelection();
                for (int row = 0; row < table.getRowCount(); row++) {
                    for (int col = 0; col < table.getColumnCount(); col++) {
                        // String.valueOf turns a null cell into "null", so empty cells are
                        // compared without a NullPointerException.
                        if (String.valueOf(table.getValueAt(row, col)).startsWith("Etikett, ")) {
                            table.addRowSelectionInterval(row, row);
                        }
                    }
                }
            }
        });
        Dialog question = DialogSteps.press(contacts, "ausgewählte Kontakte an aktuelle Etiketten-Zusammenstellung senden");
        assertEquals("2 Kontakte an Etiketten-Zusammenstellung gesendet.\nEtiketten-Modul jetzt öffnen?", DialogSteps.message(question));
        // Answering Ja opens the labels module, which the next lines fetch from the registry and
        // expect to be showing.
        assertNull(DialogSteps.press(question, "Ja"));

        LabelManagerFrame frame = (LabelManagerFrame) ModuleRegistry.getFrame(LabelManagerFrame.class);
        assertTrue(frame.isShowing());
        // Column 0 holds the sender built from the master data name and address lines, and column
        // 1 holds salutation and name, street, then postal code and city.
        Template list = RunningProgram.find(frame, LabelPanel.class).get(0).getTemplate();
        assertEquals(2, list.getRowCount());
        assertEquals("Etiketten & Co\nPostweg 2\n10115 Berlin", list.getValueAt(0, 0));
        assertEquals("Frau Erika Etikett\nHauptstr. 1\n12345 Köln", list.getValueAt(0, 1));
        assertEquals("Herr Max Etikett\nRing 7\n54321 Bonn", list.getValueAt(1, 1));

        String content = print(frame, "Etiketten.odt");
        // Line breaks in a label's text become text:line-break elements in the ODT.
        assertTrue(content, content.contains("Frau Erika Etikett<text:line-break/>Hauptstr. 1<text:line-break/>12345 Köln"));
        assertTrue(content, content.contains("Herr Max Etikett<text:line-break/>Ring 7"));
        // The sender appears once per label, so twice for two labels, with the ampersand escaped
        // as &amp;.
        assertEquals(2, count(content, "Etiketten &amp; Co<text:line-break/>Postweg 2"));
        // Escaped double angle brackets must not remain anywhere in the written content.
        assertFalse(content, content.contains("&lt;&lt;"));

        // the module as ModuleRegistry builds it, never shown yet, takes a contact as well
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // A frame built directly, never shown, still stores a label for the contact: 2
                // labels plus this one gives the 3 counted next.
                new LabelManagerFrame().setSource(erika);
            }
        });
        assertEquals(3, LabelData.loadLabels(null).size());
        assertEquals("[]", RunningProgram.takeUncaught().toString());
    }

    @Test
    public void printFillsEachLabelCountTimesAfterTheSkippedOnesAndStartsANewSheet() throws Exception {
        RunningProgram.start();
        Settings.setValue("NO_PRINT_INFO_DIALOG", Boolean.TRUE);
        LabelManagerFrame frame = (LabelManagerFrame) open(LabelManagerFrame.class);
        final LabelPanel panel = RunningProgram.find(frame, LabelPanel.class).get(0);
        try {
            // Printing uses the compilation selected in the panel, so it is switched first and
            // emptied of earlier labels.
            compilation(panel, "Bogen-Test");
            for (LabelData old : LabelData.loadLabels("Bogen-Test")) {
                old.delete();
            }
            // In java.util.regex replacement strings, $1 and the backslash are special; the
            // assertion below requires they come out literally.
            label("Bogen-Test", "Kosten $1 & \\ mehr", "Anna", 3);
            // An empty sender here checks that the recipient still prints, with its line break
            // kept.
            label("Bogen-Test", "", "Bert\nZeile 2", 6);
            LabelTemplateEditor editor = RunningProgram.find(frame, LabelTemplateEditor.class).get(0);
            editor.skipSpinner.setValue(2);

            String content = print(frame, "Etiketten.odt");
            // 2 skipped + 3 + 6 labels: eight per sheet, so the second sheet holds the last one
            assertEquals(2, count(content, "text:style-name=\"Seite\""));
            // A non-empty sender and its recipient land in consecutive paragraphs, here three
            // times for the count of 3.
            assertEquals(3, count(content, "Kosten $1 &amp; \\ mehr</text:p><text:p text:style-name=\"Standard\">Anna<"));
            assertEquals(6, count(content, "Bert<text:line-break/>Zeile 2"));
            String firstRow = content.substring(content.indexOf("<table:table-row>"), content.indexOf("</table:table-row>"));
            // The skipped positions leave empty Standard paragraphs in the first table row, and
            // exactly four are expected there.
            assertEquals(4, count(firstRow, "<text:p text:style-name=\"Standard\"></text:p>"));
            assertFalse(content, content.contains("&lt;&lt;"));

            compilation(panel, "Bogen-Leer");
            // An empty compilation prints nothing and shows a message instead.
            Dialog empty = DialogSteps.press(editor, "Drucken");
            assertEquals("Die aktuelle Etiketten-Zusammenstellung ist leer.", DialogSteps.message(empty));
            assertNull(DialogSteps.press(empty, "OK"));
            // Puts the skip count back to 0 so later prints in this frame start at the first
            // position.
            editor.skipSpinner.setValue(0);
        } finally {
            // Clearing the selection keeps the test compilations from staying current for later
            // tests.
            compilation(panel, "");
        }
    }

    @Test
    public void newLabelIsRefusedWhenEmptyGetsAtLeastOneCopyAndTakesTheSenderOnlyWhenOptionSet() throws Exception {
        RunningProgram.start();
        ContactHelper.setMasterData("name", "Absender GmbH");
        // With an empty address, the sender field holds only the name.
        ContactHelper.setMasterData("adresse", "");
        ContactHelper.getMasterData(true);
        final LabelManagerFrame frame = (LabelManagerFrame) open(LabelManagerFrame.class);
        LabelPanel panel = RunningProgram.find(frame, LabelPanel.class).get(0);
        try {
            compilation(panel, "Dialog-Test");
            Dialog dialog = DialogSteps.press(panel, "Neu");
            final LabelTextDialog text = (LabelTextDialog) dialog;
            assertEquals("Absender GmbH", text.sendField.getText());
            assertEquals("1", text.countField.getText());
            // Cancelling stores nothing, so the compilation stays empty.
            assertNull(DialogSteps.press(text, "Abbrechen"));
            assertEquals(0, panel.getTemplate().getRowCount());

            // option off: stored as the user's setting, new labels start without a sender
            clickOnEdt(frame.autoSenderItem);
            // The default passed is true, so false can only come from the stored setting.
            assertFalse(Settings.getUserBoolean("CB_EtikettAutoAbsender", true));
            dialog = DialogSteps.press(panel, "Neu");
            assertEquals("", text.sendField.getText());
            Dialog refused = DialogSteps.press(text, "OK");
            assertEquals("Das Etikett darf nicht leer sein.", DialogSteps.message(refused));
            // Closing the refusal returns to the still-open text dialog, so the same
            // LabelTextDialog instance is used for the next entry.
            assertTrue(DialogSteps.press(refused, "OK") == text);
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    text.recField.setText("Empfänger A");
                    // A count of -3 is stored as 1, as the assertion on count below shows.
                    text.countField.setText("-3");
                }
            });
            assertNull(DialogSteps.press(text, "OK"));
            List<LabelData> stored = LabelData.loadLabels("Dialog-Test");
            assertEquals(1, stored.size());
            assertEquals("", stored.get(0).sender);
            assertEquals("Empfänger A", stored.get(0).recipient);
            assertEquals(1, stored.get(0).count);
            assertEquals(1, panel.getTemplate().getRowCount());

            final JTable table = RunningProgram.find(panel, JTable.class).get(0);
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    table.setRowSelectionInterval(0, 0);
                }
            });
            Dialog delete = DialogSteps.press(panel, "Löschen");
            // The question counts the selected rows, here the one label.
            assertEquals("1 Etiketten wirklich löschen?", DialogSteps.message(delete));
            assertNull(DialogSteps.press(delete, "Ja"));
            assertTrue(LabelData.loadLabels("Dialog-Test").isEmpty());
        } finally {
            // Turns the option back on if the test left it off, so other tests see the sender
            // filled in.
            if (!frame.autoSenderItem.isSelected()) {
                clickOnEdt(frame.autoSenderItem);
            }
            compilation(panel, "");
        }
        // The default passed is false this time, so true must be the stored setting.
        assertTrue(Settings.getUserBoolean("CB_EtikettAutoAbsender", false));
    }

    static Contact person(String nickname, int salutation, String firstName, String lastName, String street,
            String zip, String city) {
        Contact contact = new Contact(2);
        contact.nickname = nickname;
        contact.person = new Person();
        contact.person.salutation = salutation;
        contact.person.firstName = firstName;
        contact.person.lastName = lastName;
        // The contact is saved before the address because the address needs the contact's
        // generated id.
        contact.save(true);
        Address address = new Address();
        address.contactId = contact.id;
        address.street = street;
        address.postalCode = zip;
        address.city = city;
        address.save();
        return contact;
    }

    private static void label(String compilation, String sender, String recipient, int count) {
        LabelData label = new LabelData();
        label.compilation = compilation;
        label.sender = sender;
        label.recipient = recipient;
        label.count = count;
        label.save();
    }

    private static Object open(final Class<?> module) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                assertTrue(ModuleRegistry.open(module, true));
            }
        });
        // Waits until the program is idle, expecting a null result, before the registry is asked
        // for the frame.
        assertNull(RunningProgram.idle());
        return ModuleRegistry.getFrame(module);
    }

    private static void compilation(final LabelPanel panel, final String name) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                panel.compilationCombo.setSelectedItem(name);
            }
        });
    }

    private static void clickOnEdt(final javax.swing.AbstractButton button) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                button.doClick();
            }
        });
    }

    /** Selects the template, presses Drucken and returns content.xml of the ODT written. */
    private static String print(LabelManagerFrame frame, final String template) throws Exception {
        LabelTemplateEditor editor = RunningProgram.find(frame, LabelTemplateEditor.class).get(0);
        final JList templates = RunningProgram.find(editor, JList.class).get(0);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                templates.setSelectedValue(template, false);
            }
        });
        assertEquals(template, templates.getSelectedValue());
        // The listing taken before printing is removed from the one taken after, so exactly one
        // new file whose name starts with Etiketten must remain.
        File printDir = new File(AppPaths.getPrintDirPath());
        List<String> before = names(printDir);
        assertNull(DialogSteps.press(editor, "Drucken"));
        List<String> written = names(printDir);
        written.removeAll(before);
        assertEquals(1, written.size());
        assertTrue(written.get(0), written.get(0).startsWith("Etiketten"));
        return DialogSteps.zipEntry(new File(printDir, written.get(0)), "content.xml");
    }

    private static List<String> names(File dir) {
        String[] names = dir.list();
        // File.list returns null for a missing folder; that case yields an empty list so removeAll
        // and the size check still work.
        return new ArrayList<String>(Arrays.asList(names == null ? new String[0] : names));
    }

    static int count(String text, String part) {
        int n = 0;
        // Counts non-overlapping matches, because each search restarts after the previous match:
        // "aaaa" holds "aa" twice, not three times.
        for (int i = text.indexOf(part); i >= 0; i = text.indexOf(part, i + part.length())) {
            n++;
        }
        return n;
    }
}
