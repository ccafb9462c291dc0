/*
 * Creates contacts directly, opens the serial letter module, picks a recipient group in its combo
 * box and presses the create button, then reads content.xml from the new file in the print folder
 * and splits it into pages. Each page is compared with markup built from sender, recipient, date
 * and salutation. The first two tests switch NO_PRINT_INFO_DIALOG on so the button writes the file
 * without a dialog, and the after hook switches it off again.
 */
package app.printing.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import Control.AppPaths;
import Control.database.Settings;
import Tools.swing.AppHelper;
import Tools.template.TemplatePanel;
import app.contacts.ContactHelper;
import app.contacts3.Address;
import app.contacts3.Company;
import app.contacts3.Contact;
import app.contacts3.ContactGroup;
import app.contacts3.Person;
import app.dbselect.LookupPanel;
import app.main.ModuleRegistry;
import testsupport.DialogSteps;
import testsupport.RunningProgram;

/**
 * Serial letters: the module fills its letter template once per contact (all contacts or a group)
 * with sender, address, date and the salutation that fits the contact; before printing the hint
 * dialog shows unless the user turned it off.
 */
public class SerialLetterFrameTest {

    /**
     * Empty paragraph in the page style; content.xml is split on it, one piece per letter page.
     */
    private static final String PAGE = "<text:p text:style-name=\"Seite\"></text:p>";

    @After
    public void closeDialogs() throws Exception {
        DialogSteps.closeDialogs();
        // the print hint shows again for the other tests
        Settings.setValue("NO_PRINT_INFO_DIALOG", Boolean.FALSE);
    }

    @Test
    public void letterToAllContactsHasOnePagePerContactWithAddressAndSalutation() throws Exception {
        RunningProgram.start();
        Settings.setValue("NO_PRINT_INFO_DIALOG", Boolean.TRUE);
        // Salutation code 1 yields Herr and 2 yields Frau, as the expected pages show.
        person("Brief1", 1, "Dr.", "Max", "Brief", "Am Markt 3");
        person("Brief2", 2, "", "Erika", "Brief", "Am Markt 4");
        // A company contact gets the generic salutation.
        firm("Brief GmbH");
        SerialLetterFrame frame = open();
        // With group id 0 selected, the letter covers every stored contact, which the page count
        // below checks.
        select(frame, 0);
        // The sender is read from the text area inside the scroll pane beside the Absender label.
        String sender = ((JTextArea) ((JScrollPane) field(frame, "Absender")).getViewport().getView()).getText();

        List<String> pages = letters(frame);
        assertEquals(ContactHelper.loadAllContacts().size(), pages.size());
        // The letter date is today in the short format.
        String date = AppHelper.formatDateShort(Calendar.getInstance());
        assertEquals(page(sender, "Herr Dr. Max Brief\nAm Markt 3\n11111 Briefstadt", date, "Sehr geehrter Herr Dr. Brief,"),
                find(pages, "Max Brief"));
        // ODF shows the two blanks left by the empty title as one
        assertEquals(page(sender, "Frau Erika Brief\nAm Markt 4\n11111 Briefstadt", date, "Sehr geehrte Frau  Brief,"),
                find(pages, "Erika Brief"));
        // The trailing '<' requires the name to end a paragraph's text, which picks the company's
        // own page.
        assertEquals(page(sender, "Brief GmbH", date, "Sehr geehrte Damen und Herren,"), find(pages, "Brief GmbH<"));

        // the template panel's help names the templates it offers
        Dialog help = DialogSteps.press(RunningProgram.find(frame, TemplatePanel.class).get(0), "Hilfe");
        // Uncaught exceptions are checked before reading the help text, so an error while opening
        // it is reported first.
        assertEquals("uncaught", "[]", RunningProgram.takeUncaught().toString());
        String text = DialogSteps.message(help);
        DialogSteps.answer(help, JOptionPane.OK_OPTION, null);
        assertTrue(text, text.contains("deren Name mit 'Serienbrief' beginnt"));
    }

    @Test
    public void groupLetterReachesOnlyItsMembersWithTheSalutationTextStoredForAllDocuments() throws Exception {
        RunningProgram.start();
        Settings.setValue("NO_PRINT_INFO_DIALOG", Boolean.TRUE);
        Contact member = person("Gruppe1", 1, "", "Gustav", "Gruppe", "Weg 1");
        Contact other = firm("Gruppe GmbH");
        person("Gruppe3", 2, "", "Nora", "Nichtmitglied", "Weg 2");
        // Returns the id of the group value in KONTAKT_COMBOS, inserting it if needed; the same id
        // serves for memberships and the combo box.
        int group = LookupPanel.findOrInsertId("KONTAKT_COMBOS", "VAL", "Serienbrief-Gruppe", "Gruppe");
        ContactGroup.addMembership(member.id, group);
        ContactGroup.addMembership(other.id, group);
        // nothing reloads the module when a group is added elsewhere (see the report)
        ModuleRegistry.reloadFrame(SerialLetterFrame.class);
        SerialLetterFrame frame = open();
        select(frame, group);
        // The male salutation template is replaced with one using placeholders; the original text
        // is kept for the finally block.
        final JTextField male = (JTextField) field(frame, "Anrede Herr");
        String before = male.getText();
        try {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    male.setText("Lieber <<ANREDE>> <<VORNAME>> <<NAME>>,");
                }
            });
            List<String> pages = letters(frame);
            // Only the two members get pages; the non-member gets none.
            assertEquals(2, pages.size());
            // The placeholders are filled with salutation word, first and last name, while the
            // company keeps the generic salutation.
            assertTrue(find(pages, "Gustav Gruppe").endsWith(">Lieber Herr Gustav Gruppe,</text:p>\n"));
            assertTrue(find(pages, "Gruppe GmbH").endsWith(">Sehr geehrte Damen und Herren,</text:p>\n"));
            // Making the letter also stored the edited template globally.
            assertEquals("Lieber <<ANREDE>> <<VORNAME>> <<NAME>>,", Settings.getGlobalString("SERIENBRIEF_ANREDE_MAENNLICH", false));
        } finally {
            // The template is restored and the module reloaded, so a later open reads the original
            // text.
            Settings.setValue("SERIENBRIEF_ANREDE_MAENNLICH", before);
            ModuleRegistry.reloadFrame(SerialLetterFrame.class);
        }
    }

    @Test
    public void printHintShowsUntilTheUserTurnsItOffAndCancelPrintsNothing() throws Exception {
        RunningProgram.start();
        Settings.setValue("NO_PRINT_INFO_DIALOG", Boolean.FALSE);
        person("Hinweis1", 1, "", "Hans", "Hinweis", "Weg 3");
        SerialLetterFrame frame = open();
        select(frame, 0);
        // File names in the print folder before printing are the baseline for counting new files.
        File printDir = new File(AppPaths.getPrintDirPath());
        List<String> before = names(printDir);

        Dialog hint = DialogSteps.press(frame, "Serienbrief erstellen");
        assertEquals("Hinweis zum Drucken", hint.getTitle());
        // Cancel closes the hint with no further dialog, writes no file and leaves the setting
        // off.
        assertEquals(null, DialogSteps.press(hint, "Abbrechen"));
        assertEquals(before, names(printDir));
        assertFalse(Settings.getGlobalBoolean("NO_PRINT_INFO_DIALOG", false));

        hint = DialogSteps.press(frame, "Serienbrief erstellen");
        assertEquals("Hinweis zum Drucken", hint.getTitle());
        final JCheckBox hide = RunningProgram.find(hint, JCheckBox.class).get(0);
        assertEquals("Diesen Hinweis nicht mehr anzeigen", hide.getText());
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                hide.setSelected(true);
            }
        });
        // Weiter with the box ticked writes one file and stores the setting as true.
        assertEquals(null, DialogSteps.press(hint, "Weiter"));
        assertEquals(before.size() + 1, names(printDir).size());
        assertTrue(Settings.getGlobalBoolean("NO_PRINT_INFO_DIALOG", false));

        // With the setting on, the button writes a second file directly without any dialog.
        assertEquals(null, DialogSteps.press(frame, "Serienbrief erstellen"));
        assertEquals(before.size() + 2, names(printDir).size());
    }

    /**
     * Creates a person contact with one address in 11111 Briefstadt; salutation is the numeric
     * code mapped to Herr or Frau.
     */
    private static Contact person(String nickname, int salutation, String title, String firstName, String lastName,
            String street) {
        Contact contact = new Contact(2);
        contact.nickname = nickname;
        contact.person = new Person();
        contact.person.salutation = salutation;
        contact.person.title = title;
        contact.person.firstName = firstName;
        contact.person.lastName = lastName;
        contact.save(true);
        Address address = new Address();
        address.contactId = contact.id;
        address.street = street;
        address.postalCode = "11111";
        address.city = "Briefstadt";
        address.save();
        return contact;
    }

    /**
     * Type 1 goes with a Company here; the company name doubles as nickname.
     */
    private static Contact firm(String name) {
        Contact firm = new Contact(1);
        firm.nickname = name;
        firm.company = new Company();
        firm.company.name = name;
        firm.save(true);
        return firm;
    }

    private static SerialLetterFrame open() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // The open result is asserted on the event thread so a refused open fails the
                // test.
                assertTrue(ModuleRegistry.open(SerialLetterFrame.class, true));
            }
        });
        assertEquals(null, RunningProgram.idle());
        return (SerialLetterFrame) ModuleRegistry.getFrame(SerialLetterFrame.class);
    }

    /** The field the form shows beside the label. */
    private static Component field(Container frame, String label) {
        // Returns the component right after the label in its parent without looking inside it;
        // callers cast to the type they expect.
        for (JLabel l : RunningProgram.find(frame, JLabel.class)) {
            if (label.equals(l.getText())) {
                Container form = l.getParent();
                return form.getComponent(Arrays.asList(form.getComponents()).indexOf(l) + 1);
            }
        }
        throw new AssertionError(label);
    }

    /**
     * Each matching item is selected in turn, so the last match wins; the assert fails if no item
     * carries the id.
     */
    private static void select(SerialLetterFrame frame, final int groupId) throws Exception {
        final JComboBox groups = (JComboBox) field(frame, "Empfänger-Gruppe");
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                for (int i = 0; i < groups.getItemCount(); i++) {
                    if (((app.model.ComboItem) groups.getItemAt(i)).id == groupId) {
                        groups.setSelectedIndex(i);
                    }
                }
            }
        });
        assertEquals(groupId, app.model.ComboItem.getSelectedId(groups));
    }

    /** Presses the button and returns the pages of the letter written to the print folder. */
    private static List<String> letters(SerialLetterFrame frame) throws Exception {
        File printDir = new File(AppPaths.getPrintDirPath());
        List<String> written = names(printDir);
        Dialog dialog = DialogSteps.press(frame, "Serienbrief erstellen");
        // With the hint turned off, no dialog may appear; if one does, its message becomes the
        // failure text.
        assertEquals(null, dialog == null ? null : DialogSteps.message(dialog));
        List<String> after = names(printDir);
        // The new file is found by diffing the folder listings; exactly one file must be new and
        // its name must start with Serienbrief.
        after.removeAll(written);
        assertEquals(1, after.size());
        assertTrue(after.get(0), after.get(0).startsWith("Serienbrief"));
        String content = DialogSteps.zipEntry(new File(printDir, after.get(0)), "content.xml");
        // An escaped "<<" in the content would mean a placeholder was left unfilled.
        assertFalse(content, content.contains("&lt;&lt;"));
        // Text before the first page paragraph and from the end of office:text on is dropped
        // before splitting into pages.
        String body = content.substring(content.indexOf(PAGE) + PAGE.length(), content.indexOf("</office:text>"));
        return Arrays.asList(body.split(PAGE));
    }

    /**
     * Builds the expected paragraphs: each value in a Standard paragraph, '&' escaped and newlines
     * as line-break elements, ending in the newline the split leaves on each page.
     */
    private static String page(String sender, String recipient, String date, String salutation) {
        StringBuilder page = new StringBuilder();
        for (String text : new String[] { sender, recipient, date, salutation }) {
            page.append("<text:p text:style-name=\"Standard\">").append(text.replace("&", "&amp;").replace("\n", "<text:line-break/>"))
                    .append("</text:p>");
        }
        return page.append("\n").toString();
    }

    /**
     * Returns the first page containing part; fails listing all pages if none does.
     */
    private static String find(List<String> pages, String part) {
        for (String page : pages) {
            if (page.contains(part)) {
                return page;
            }
        }
        throw new AssertionError(part + " in " + pages);
    }

    private static List<String> names(File dir) {
        // list() returns null when the folder is missing; an empty list is used then, and the copy
        // is mutable so removeAll works on it.
        String[] names = dir.list();
        return new ArrayList<String>(Arrays.asList(names == null ? new String[0] : names));
    }
}
