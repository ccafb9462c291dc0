/*
 * Runs the mail module against an in-process GreenMail server: before each test the program is
 * started, stored mail data is cleared, the server is started and the module opened; afterwards
 * the server is stopped, data cleared again and any uncaught exception fails the test. Tests add
 * an account pointing at the server with MailServer.addAccount, fill the composer through
 * compose(), press buttons by text, and read results from the server's mailboxes and from the
 * folder table via showFolder, onlyRow and indexOf. assertNoDialog and assertError turn message
 * boxes into outcomes, and the contacts test drives the contacts module through select and
 * clickMenu.
 */
package app.newsletter.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Properties;

import javax.mail.Message.RecipientType;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;

import app.contacts2.ContactsFrame;
import app.contacts3.Contact;
import app.contacts3.ContactEntry;
import app.contacts3.Person;
import app.main.ModuleRegistry;
import testsupport.DialogSteps;
import testsupport.MailServer;
import testsupport.RunningProgram;

/**
 * The mail module as the program opens it: compose and send to the account's SMTP server, fetch
 * from its POP3 server, the mail folders, recipients handed over from the contacts screen.
 */
public class NewsletterFrameTest {

    /**
     * The test mail server; the failure test stops and restarts it itself.
     */
    private GreenMail mail;
    /**
     * The mail module's internal frame as registered after opening.
     */
    private JInternalFrame frame;

    @Before
    public void openModule() throws Exception {
        RunningProgram.start();
        MailServer.clear();
        mail = MailServer.start();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                ModuleRegistry.open(NewsletterFrame.class, true);
            }
        });
        frame = ModuleRegistry.getFrame(NewsletterFrame.class);
    }

    @After
    public void stopServer() throws Exception {
        mail.stop();
        MailServer.clear();
        assertEquals("[]", RunningProgram.takeUncaught().toString());
    }

    @Test
    public void sendsTheComposedMailToAnCcAndBccAndListsItAsSent() throws Exception {
        // The last argument is whether mails stay on the server; false here, as in the fetch test
        // where the server inbox ends empty.
        MailServer.addAccount(frame, mail, false);
        // The Bcc recipient needs a mailbox on the server so its copy can be counted.
        GreenMailUser bcc = mail.setUser("bea@example.org", "bea", "x");
        // nanoTime makes the subject unique, so rows left from other runs cannot match.
        String subject = "Rundbrief " + System.nanoTime();
        compose("Jürgen Größe <juergen@example.org>", "carl@example.org", "bea@example.org", subject, "Hallo zusammen");

        // press returns the dialog the button opened, or null; a successful send must show none.
        assertNoDialog(DialogSteps.press(frame, "Senden"));
        // Three deliveries are awaited, one each for To, Cc and Bcc.
        assertTrue(mail.waitForIncomingEmail(5000, 3));
        MimeMessage sent = mail.getReceivedMessages()[0];
        assertEquals(subject, sent.getSubject());
        assertEquals("Absender Test <" + MailServer.USER + ">", ((InternetAddress) sent.getFrom()[0]).toUnicodeString());
        // The display name with umlauts is quoted and survives header encoding.
        assertEquals("\"Jürgen Größe\" <juergen@example.org>", ((InternetAddress) sent.getRecipients(RecipientType.TO)[0]).toUnicodeString());
        assertEquals("carl@example.org", sent.getRecipients(RecipientType.CC)[0].toString());
        // The Bcc address got its copy but is not written into the sent header.
        assertNull(sent.getHeader("Bcc"));
        assertEquals("Hallo zusammen", ((String) sent.getContent()).trim());
        assertEquals(1, mail.getManagers().getImapHostManager().getInbox(bcc).getMessageCount());

        // the composer is empty again, the mail is in "Gesendet"
        assertEquals("", MailServer.fields(frame).get(3).getText());
        // Folder index 2 is the sent folder, as the title check below confirms.
        assertEquals(subject, onlyRow(showFolder(2), subject)[2]);
        assertTrue(frame.getTitle(), frame.getTitle().startsWith("E-Mail - Gesendet ("));
    }

    @Test
    public void fetchImportsIntoTheInboxAndRemovesTheMailFromTheServer() throws Exception {
        MailServer.addAccount(frame, mail, false);
        // deliver puts the mail straight into the server inbox, without SMTP.
        String subject = deliver();

        assertNoDialog(DialogSteps.press(frame, "Mails abrufen"));
        // With mails not kept on the server, fetching empties the server inbox.
        assertEquals(0, inboxOnServer());
        final JTable table = showFolder(0);
        Object[] row = onlyRow(table, subject);
        // Column 1 shows the sender as name and address.
        assertEquals("Fritz Sender <fritz@example.org>", row[1]);

        // a click on the mail shows it in the preview
        final Rectangle cell = table.getCellRect(indexOf(table, subject), 2, true);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0,
                        cell.x + 1, cell.y + 1, 1, false));
            }
        });
        // The first text area is the preview; compose writes the body into the second.
        String preview = RunningProgram.find(frame, JTextArea.class).get(0).getText();
        assertTrue(preview, preview.startsWith("Von: Fritz Sender <fritz@example.org>\nAn: " + MailServer.USER
                + "\nBetreff: " + subject + "\n\nGuten Tag"));
    }

    @Test
    public void leaveOnServerKeepsTheMailAndFetchesItOnlyOnce() throws Exception {
        MailServer.addAccount(frame, mail, true);
        String subject = deliver();

        assertNoDialog(DialogSteps.press(frame, "Mails abrufen"));
        assertEquals(1, inboxOnServer());
        // A second fetch must not import the mail again; onlyRow fails if the inbox lists it
        // twice.
        assertNoDialog(DialogSteps.press(frame, "Mails abrufen"));
        assertEquals(1, inboxOnServer());
        onlyRow(showFolder(0), subject);
    }

    @Test
    public void failedSendsStayInTheOutboxAndFailuresAreReported() throws Exception {
        MailServer.addAccount(frame, mail, false);
        String subject = "ohne Empfänger " + System.nanoTime();
        // No recipients: sending is refused with an error, and the mail waits in the outbox.
        compose("", "", "", subject, "Text");
        assertError(DialogSteps.press(frame, "Senden"), "keine Empfänger gewählt");

        // With the server stopped the send fails, and the error text must contain a detailed
        // message.
        mail.stop();
        String unsent = "Server weg " + System.nanoTime();
        compose("anna@example.org", "", "", unsent, "Text");
        assertError(DialogSteps.press(frame, "Senden"), "genaue Fehlermeldung");
        // the composed mail stays for another try; both wait in "Postausgang"
        assertEquals(unsent, MailServer.fields(frame).get(3).getText());
        // Folder index 1 is the outbox, and each failed mail is listed there once.
        onlyRow(showFolder(1), subject);
        onlyRow(showFolder(1), unsent);

        // Fetching from the stopped server fails too; its message names the account by description
        // and address.
        Dialog fetchError = DialogSteps.press(frame, "Mails abrufen");
        String text = RunningProgram.find(fetchError, JOptionPane.class).get(0).getMessage().toString();
        fetchError.dispose();
        assertTrue(text, text.startsWith("Fehler beim Mail Abrufen von\nTest-Konto (" + MailServer.USER + ")"));
        // Started again before stopServer stops it after the test.
        mail.start();
    }

    @Test
    public void contactsScreenReplacesOrAddsRecipients() throws Exception {
        // Two contacts with unique last names; the returned names are what select looks for in the
        // contacts list.
        String erika = contact("Erika", "erika@example.org");
        String otto = contact("Otto", "otto@example.org");
        // An old To address shows which menu entry replaces recipients and which adds them.
        compose("alt@example.org", "", "", "", "");
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                ModuleRegistry.open(ContactsFrame.class, true);
            }
        });
        final ContactsFrame contacts = (ContactsFrame) ModuleRegistry.getFrame(ContactsFrame.class);
        // Clears the search so the newly saved contacts are listed.
        DialogSteps.press(contacts, "Suche leeren");

        select(contacts, erika);
        // With CC chosen, the first contact goes into the CC field of a new mail, which drops the
        // old To address.
        clickMenu(contacts, "CC");
        clickMenu(contacts, "neue Mail erstellen und ausgewählte Kontakte als Empfänger hinzufügen");
        select(contacts, otto);
        // The second contact is added as BCC to that same mail.
        clickMenu(contacts, "BCC");
        clickMenu(contacts, "ausgewählte Kontakte zur aktuellen Mail hinzufügen");
        RunningProgram.idle();

        // Handing over recipients brings the mail module to the front.
        assertTrue(frame.isSelected());
        List<JTextField> fields = MailServer.fields(frame);
        assertEquals("", fields.get(0).getText());
        // A recipient reads first name, last name and address; split takes the last name from the
        // listed "Name, Vorname".
        assertEquals("Erika " + erika.split(", ")[0] + " <erika@example.org>", fields.get(1).getText());
        assertEquals("Otto " + otto.split(", ")[0] + " <otto@example.org>", fields.get(2).getText());
    }

    private void compose(final String to, final String cc, final String bcc, final String subject, final String body)
            throws Exception {
        // Fields 0 to 3 are To, Cc, Bcc and subject; the second text area holds the body, all set
        // on the event thread.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                List<JTextField> fields = MailServer.fields(frame);
                String[] texts = { to, cc, bcc, subject };
                for (int i = 0; i < 4; i++) {
                    fields.get(i).setText(texts[i]);
                }
                RunningProgram.find(frame, JTextArea.class).get(1).setText(body);
            }
        });
    }

    private String deliver() throws Exception {
        // Returns the unique subject so tests can find the mail in the folder table.
        String subject = "Anfrage " + System.nanoTime();
        MimeMessage message = new MimeMessage(Session.getInstance(new Properties()));
        message.setFrom(new InternetAddress("fritz@example.org", "Fritz Sender"));
        message.setRecipient(RecipientType.TO, new InternetAddress(MailServer.USER));
        message.setSubject(subject);
        message.setText("Guten Tag");
        mail.getManagers().getUserManager().getUserByEmail(MailServer.USER).deliver(message);
        return subject;
    }

    private int inboxOnServer() throws Exception {
        // Messages now in the account's inbox on the server.
        return mail.getManagers().getImapHostManager()
                .getInbox(mail.getManagers().getUserManager().getUserByEmail(MailServer.USER)).getMessageCount();
    }

    private JTable showFolder(final int index) throws Exception {
        // Selecting an index in the folder list switches the first table to that folder;
        // invokeAndWait returns only after the selection ran.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                RunningProgram.find(frame, JList.class).get(0).setSelectedIndex(index);
            }
        });
        return RunningProgram.find(frame, JTable.class).get(0);
    }

    private static int indexOf(JTable table, String subject) {
        // Returns -1 when no row has the subject in column 2.
        for (int i = 0; i < table.getRowCount(); i++) {
            if (subject.equals(table.getValueAt(i, 2))) {
                return i;
            }
        }
        return -1;
    }

    /** The values of the one row with the subject. */
    private static Object[] onlyRow(JTable table, String subject) {
        // Counts every match and keeps the last; unless exactly one row matched, the assertion
        // fails with the subject as message, so duplicates fail as well.
        int found = 0;
        Object[] row = null;
        for (int i = 0; i < table.getRowCount(); i++) {
            if (subject.equals(table.getValueAt(i, 2))) {
                found++;
                row = new Object[] { table.getValueAt(i, 0), table.getValueAt(i, 1), table.getValueAt(i, 2) };
            }
        }
        assertEquals(subject, 1, found);
        return row;
    }

    private static void assertNoDialog(Dialog dialog) {
        // Fails with the message box text, disposing the box first so it does not stay open for
        // later steps.
        if (dialog != null) {
            String text = RunningProgram.find(dialog, JOptionPane.class).get(0).getMessage().toString();
            dialog.dispose();
            throw new AssertionError(text);
        }
    }

    private static void assertError(Dialog dialog, String part) {
        // Requires an error box titled Fehler whose text starts with the send-failure prefix and
        // contains part.
        assertTrue(dialog != null);
        String text = RunningProgram.find(dialog, JOptionPane.class).get(0).getMessage().toString();
        dialog.dispose();
        assertEquals("Fehler", dialog.getTitle());
        assertTrue(text, text.startsWith("Fehler beim Mailversand aufgetreten:") && text.contains(part));
    }

    /** A person contact with one e-mail address; returns its listed name "Name, Vorname". */
    private static String contact(String firstName, String address) {
        Contact contact = new Contact(2);
        // Saved first so its id exists for the e-mail entry linked through kontaktId.
        contact.nickname = firstName;
        contact.person = new Person();
        contact.person.firstName = firstName;
        contact.person.lastName = "Empfang" + System.nanoTime();
        contact.save(true);
        ContactEntry email = new ContactEntry(4, address);
        email.kontaktId = contact.id;
        email.save();
        return contact.person.lastName + ", " + firstName;
    }

    /** Selects the contact's row ("Name, Vorname") in the contacts list. */
    private static void select(final ContactsFrame contacts, final String name) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                JTable table = RunningProgram.find(contacts, JTable.class).get(0);
                // Every column is searched for the name; the first matching row is selected, and a
                // missing name fails the test.
                for (int i = 0; i < table.getRowCount(); i++) {
                    for (int c = 0; c < table.getColumnCount(); c++) {
                        if (name.equals(table.getValueAt(i, c))) {
                            table.setRowSelectionInterval(i, i);
                            return;
                        }
                    }
                }
                throw new AssertionError(name + " not listed");
            }
        });
    }

    private static void clickMenu(final ContactsFrame contacts, final String text) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Searches every menu of the contacts frame for an item with exactly this text; an
                // unknown text throws, so a renamed entry fails the test.
                for (int m = 0; m < contacts.getJMenuBar().getMenuCount(); m++) {
                    for (java.awt.Component item : contacts.getJMenuBar().getMenu(m).getMenuComponents()) {
                        if (item instanceof JMenuItem && text.equals(((JMenuItem) item).getText())) {
                            ((JMenuItem) item).doClick();
                            return;
                        }
                    }
                }
                throw new IllegalArgumentException(text);
            }
        });
    }
}
