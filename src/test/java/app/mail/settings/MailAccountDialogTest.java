/*
 * Drives the mail module's account dialog through one account's whole life: a new account is
 * entered and saved, then edited, then deleted together with a mail that belongs to it. After each
 * step stored() reads the ML_EINSTELLUNGEN rows straight from the database and the module's
 * account combo box is checked, so the stored columns and the shown list must agree.
 * DialogSteps.press opens or confirms dialogs by button text, question() polls for the
 * confirmation box, and clear() afterwards fails the test if any exception reached the running
 * program.
 */
package app.mail.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.awt.Window;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import Control.Main;
import app.contacts2.ContactsFrameTest;
import app.mail.model.MailAccount;
import app.mail.model.MailEntry;
import app.main.ModuleRegistry;
import app.newsletter.gui.NewsletterFrame;
import testsupport.DialogSteps;
import testsupport.MailServer;
import testsupport.RunningProgram;

/**
 * Mail accounts set up, changed and deleted through the mail module's account dialog, stored in
 * ML_EINSTELLUNGEN and offered in the module's account list.
 */
public class MailAccountDialogTest {

    @After
    public void clear() throws Exception {
        // Runs after failures too, so no account is left stored for the next test.
        MailServer.clear();
        assertEquals("[]", RunningProgram.takeUncaught().toString());
    }

    @Test
    public void accountIsStoredChangedAndDeleted() throws Exception {
        RunningProgram.start();
        // Cleared after start so the combo box begins empty and the first saved account becomes
        // its only item.
        MailServer.clear();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                ModuleRegistry.open(NewsletterFrame.class, true);
            }
        });
        JInternalFrame frame = ModuleRegistry.getFrame(NewsletterFrame.class);
        // The module's first combo box is its account list.
        final JComboBox accounts = RunningProgram.find(frame, JComboBox.class).get(0);

        final MailAccountDialog dialog = (MailAccountDialog) DialogSteps.press(frame, "Neues Konto");
        // A new account starts with POP3 port 110, SMTP port 25 and sharing for all users ticked.
        assertEquals("110", dialog.pop3Port.getText());
        assertEquals("25", dialog.smtpPort.getText());
        assertTrue(dialog.sharedForAllUsers.isSelected());
        // The fields are Swing components, so they are set on the event thread.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                dialog.description.setText("Büro");
                dialog.mailAddress.setText("buero@example.org");
                dialog.senderName.setText("Firma Beispiel");
                dialog.pop3Server.setText("pop.example.org");
                dialog.pop3Port.setText("995");
                dialog.pop3UserName.setText("buero");
                dialog.pop3Password.setText("p1");
                dialog.leaveMailsOnServer.setSelected(true);
                dialog.smtpServer.setText("smtp.example.org");
                dialog.smtpPort.setText("465");
                dialog.smtpUserName.setText("buero-out");
                dialog.smtpPassword.setText("p2");
                dialog.signature.setText("Mit freundlichen Grüßen");
            }
        });
        DialogSteps.press(dialog, "OK");
        // The row starts with user id 0 for a shared account and ends with 1 for leaving mails on
        // the server; the ports come back as the numbers typed.
        assertEquals("[0, buero@example.org, Büro, Firma Beispiel, pop.example.org, 995, buero, p1, smtp.example.org,"
                + " 465, buero-out, p2, Mit freundlichen Grüßen, 1]", stored().toString());
        assertEquals(1, accounts.getItemCount());
        // The list shows the description with the address in parentheses and selects the new
        // account.
        assertEquals("Büro (buero@example.org)", accounts.getSelectedItem().toString());

        // changed: the same row, now only for the logged-in user
        final MailAccountDialog edit = (MailAccountDialog) DialogSteps.press(frame, "Konto bearbeiten");
        assertEquals("pop.example.org", edit.pop3Server.getText());
        // The edit dialog is filled from the stored row, passwords included.
        assertEquals("p2", new String(edit.smtpPassword.getPassword()));
        assertTrue(edit.leaveMailsOnServer.isSelected());
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                edit.description.setText("Vertrieb");
                edit.leaveMailsOnServer.setSelected(false);
                edit.sharedForAllUsers.setSelected(false);
            }
        });
        DialogSteps.press(edit, "OK");
        // Unticking sharing stores the session's user id instead of 0, and leaving mails on the
        // server becomes 0; there is still one row, so the edit updated the account rather than
        // adding one.
        assertEquals("[" + Main.getSessionId() + ", buero@example.org, Vertrieb, Firma Beispiel, pop.example.org, 995,"
                + " buero, p1, smtp.example.org, 465, buero-out, p2, Mit freundlichen Grüßen, 0]", stored().toString());
        assertEquals("Vertrieb (buero@example.org)", accounts.getSelectedItem().toString());

        // deleted with its mails after the question is answered with "Ja"
        MailEntry entry = new MailEntry(1);
        // A mail tied to the selected account, with a unique subject, shows whether deleting the
        // account also removes its mails.
        entry.accountId = ((MailAccount) accounts.getSelectedItem()).id;
        entry.subject = "Kontomail " + System.nanoTime();
        entry.save();
        final JList folders = RunningProgram.find(frame, JList.class).get(0);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Selecting another folder and then index 0 again makes the module list the first
                // folder anew, now with the saved mail.
                folders.setSelectedIndex(1);
                folders.setSelectedIndex(0);
            }
        });
        assertEquals(1, listed(frame, entry.subject));
        // Delete is offered inside the edit dialog; pressing it first asks for confirmation.
        Dialog delete = DialogSteps.press(frame, "Konto bearbeiten");
        DialogSteps.press(delete, "Dieses Konto löschen");
        Dialog question = question();
        assertEquals("Dieses Mail-Konto und alle zugehörigen Mails wirklich löschen?",
                RunningProgram.find(question, JOptionPane.class).get(0).getMessage());
        DialogSteps.press(question, "Ja");
        // Waits up to about five seconds, 100 rounds of 50 ms, for the dialog to close after the
        // answer.
        for (int i = 0; i < 100 && delete.isShowing(); i++) {
            Thread.sleep(50);
        }
        // No dialog may remain open.
        assertEquals(null, RunningProgram.idle());
        // The stored row, the list entry, the listed mail and the ML_MAILS row must all be gone.
        assertEquals("[]", stored().toString());
        assertEquals(0, accounts.getItemCount());
        assertEquals(0, listed(frame, entry.subject));
        assertEquals("0", ContactsFrameTest.value("SELECT COUNT(*) FROM ML_MAILS WHERE ID = ?", entry.id));
    }

    /** The columns of the one stored account, empty if there is none. */
    private static java.util.List<Object> stored() throws Exception {
        java.util.List<Object> values = new java.util.ArrayList<Object>();
        PreparedStatement ps = Main.getConnection().getConnection().prepareStatement(
                "SELECT ID_USER, MAILADRESSE, BEZEICHNUNG, ABSENDERNAME, POP3_SERVER, POP3_PORT, POP3_NAME,"
                        + " POP3_PASSWORT, SMTP_SERVER, SMTP_PORT, SMTP_NAME, SMTP_PASSWORT, SIGNATUR,"
                        + " AUF_SERVER_BELASSEN FROM ML_EINSTELLUNGEN");
        ResultSet rs = ps.executeQuery();
        while (rs.next()) {
            // 14 columns per row in SELECT order, so with one account the list prints like the
            // expected strings above.
            for (int i = 1; i <= 14; i++) {
                values.add(rs.getObject(i));
            }
        }
        ps.close();
        return values;
    }

    /** How often the inbox folder as the module shows it lists the subject. */
    private static int listed(JInternalFrame frame, String subject) {
        JTable table = RunningProgram.find(frame, JTable.class).get(0);
        int found = 0;
        for (int i = 0; i < table.getRowCount(); i++) {
            // Column 2 holds the subject; every matching row counts, so a mail listed twice gives
            // 2.
            found += subject.equals(table.getValueAt(i, 2)) ? 1 : 0;
        }
        return found;
    }

    /** The question box that shows above the account dialog. */
    private static Dialog question() throws Exception {
        // Polls for up to about five seconds, since the question may appear only after press has
        // returned.
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                // Only a showing dialog that contains a JOptionPane counts, which passes over the
                // account dialog beneath it.
                if (w instanceof Dialog && w.isShowing() && !RunningProgram.find((Dialog) w, JOptionPane.class).isEmpty()) {
                    return (Dialog) w;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no question");
    }
}
