/*
 * Tests login, user administration and password changes through the program's dialogs and the
 * Benutzer-Verwaltung frame, and checks the results in USER_ACCOUNT, USER_ACCESS and the global
 * settings. Before each test the program is started and the module is opened on the Swing thread.
 * Calls that open modal dialogs are queued with RunningProgram.later, the dialog is then fetched
 * by its title and answered through DialogSteps. Each test that adds accounts or changes the
 * administrator deletes those accounts and restores the administrator's password in a finally
 * block. The helpers at the end find buttons, click them on the Swing thread and run SQL on a copy
 * of the main connection.
 */
package gui.useraccounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.Dialog;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

import Control.Main;
import Control.database.DbQuery;
import Control.database.Settings;
import Tools.swing.AppHelper;
import app.main.ModuleRegistry;
import app.main.TaskPaneGroup;
import testsupport.CleanRun;
import testsupport.DialogSteps;
import testsupport.RunningProgram;

/**
 * Login, user administration and password change through LoginDialog, the "Benutzer-Verwaltung"
 * module as ModuleRegistry opens it and PasswordChangeDialog, checked in USER_ACCOUNT/USER_ACCESS.
 */
public class UserAccountsTest {

    /**
     * A JUnit rule that wraps every test in this class.
     */
    @Rule
    public CleanRun clean = new CleanRun();
    private UserAdminFrame frame;

    @Before
    public void openModule() throws Exception {
        RunningProgram.start();
        // The module is opened on the Swing thread and the call waits for it; only then can
        // getFrame return the opened frame.
        SwingUtilities.invokeAndWait(() -> ModuleRegistry.open(UserAdminFrame.class, true));
        frame = (UserAdminFrame) ModuleRegistry.getFrame(UserAdminFrame.class);
    }

    @Test
    public void loginAsksOnlyWhenTheSingleAccountHasAPasswordOrThereAreMore() throws Exception {
        // Only the administrator account exists at the start.
        assertEquals("1", value("SELECT COUNT(*) FROM USER_ACCOUNT"));
        // A one-element array, so the queued lambda can store the selected user id.
        int[] user = { -1 };
        RunningProgram.later(() -> user[0] = LoginDialog.selectUser(Main.getConnection()));
        // idle returns the dialog that was shown, or null when none appeared.
        Dialog shown = RunningProgram.idle();
        assertNull("no login dialog without password", shown);
        // A single account without a password is selected without asking: id 1.
        assertEquals(1, user[0]);

        // The stored hash is Java's String.hashCode of the password, so the test writes and
        // compares that number.
        update("UPDATE USER_ACCOUNT SET PWDHASH = " + "geheim".hashCode() + " WHERE ID = 1");
        try {
            user[0] = -1;
            RunningProgram.later(() -> user[0] = LoginDialog.selectUser(Main.getConnection()));
            LoginDialog login = (LoginDialog) DialogSteps.dialog("Login");
            assertEquals("Administrator", login.userComboBox.getSelectedItem());
            login.passwordField.setText("falsch");
            // okButton is reached through the class, not the dialog instance; the click is queued
            // because it can open a modal error dialog.
            RunningProgram.later(() -> LoginDialog.okButton.doClick());
            Dialog error = DialogSteps.dialog("Fehler");
            assertEquals("Das Passwort ist falsch.", DialogSteps.message(error));
            DialogSteps.answer(error, 0, null);
            // After the error is closed, the login dialog is still the open one and no user has
            // been selected yet.
            assertEquals(login, DialogSteps.closed(error));
            assertEquals(-1, user[0]);

            login.passwordField.setText("geheim");
            RunningProgram.later(() -> LoginDialog.okButton.doClick());
            assertNull(DialogSteps.closed(login));
            assertEquals(1, user[0]);
            // A successful login stores the user's name as lastUser.
            assertEquals("Administrator", Settings.getGlobalString("lastUser", true));

            // a second account: the dialog asks even without passwords, the last user preselected
            update("UPDATE USER_ACCOUNT SET PWDHASH = 0 WHERE ID = 1");
            // A second account, also without a password.
            update("INSERT INTO USER_ACCOUNT (ID, APPELLATION, PWDHASH) VALUES (60, 'Aaron', 0)");
            RunningProgram.later(() -> user[0] = LoginDialog.selectUser(Main.getConnection()));
            LoginDialog second = (LoginDialog) DialogSteps.dialog("Login");
            // The preselected user comes from lastUser, which the previous login set to
            // Administrator.
            assertEquals("Administrator", second.userComboBox.getSelectedItem());
            SwingUtilities.invokeAndWait(() -> second.userComboBox.setSelectedItem("Aaron"));
            RunningProgram.later(() -> LoginDialog.okButton.doClick());
            assertNull(DialogSteps.closed(second));
            assertEquals(60, user[0]);
            assertEquals("Aaron", Settings.getGlobalString("lastUser", true));
        } finally {
            // Restores the administrator's empty password, removes the extra account and the
            // lastUser setting, even when an assertion failed.
            update("UPDATE USER_ACCOUNT SET PWDHASH = 0 WHERE ID = 1");
            update("DELETE FROM USER_ACCOUNT WHERE ID = 60");
            Settings.removeGlobalSetting("lastUser");
        }
    }

    @Test
    public void newUserIsStoredWithItsAccessRightsRenamedAndDeleted() throws Exception {
        click(button(frame, "Neuer Benutzer"));
        frame.usernameField.setText("Mitarbeiter");
        Map<TaskPaneGroup, AccessRightPanel> panels = frame.moduleRightsPanels;
        // One rights panel per module group; four are expected.
        assertEquals(4, panels.size());
        for (Map.Entry<TaskPaneGroup, AccessRightPanel> e : panels.entrySet()) {
            // Kalender gets 0, Funktionen 1, every other group 2.
            e.getValue().setAccessRight(e.getKey().title.equals("Kalender") ? 0 : e.getKey().title.equals("Funktionen") ? 1 : 2);
        }
        save("Die Änderungen wurden gespeichert und treten beim nächsten Programmstart in Kraft");
        String id = value("SELECT ID FROM USER_ACCOUNT WHERE APPELLATION = 'Mitarbeiter'");
        try {
            assertEquals(String.valueOf(frame.userRecordSet.getSelectedId()), id);
            // Firebird's LIST joins the rows ordered by module; by the checks below, module 2 is
            // Kalender and module 4 Funktionen.
            assertEquals("1=2, 2=0, 3=2, 4=1", value("SELECT LIST(MODULEID || '=' || ACCESSRIGHT, ', ') FROM "
                    + "(SELECT MODULEID, ACCESSRIGHT FROM USER_ACCESS WHERE USERID = " + id + " ORDER BY MODULEID)"));
            // as the next login of this user reads them: Kalender hidden, Funktionen read-only
            AppHelper rights = new AppHelper(Integer.parseInt(id));
            // Right 0 allows no editing, 1 allows editing but not deleting, 2 also allows
            // deleting.
            assertFalse(rights.canEdit(2));
            assertTrue(rights.canEdit(4) && !rights.canDelete(4));
            assertTrue(rights.canDelete(3));

            frame.usernameField.setText("Mitarbeiterin");
            save("Die Änderungen wurden gespeichert und treten beim nächsten Programmstart in Kraft");
            assertEquals("Mitarbeiterin", value("SELECT APPELLATION FROM USER_ACCOUNT WHERE ID = " + id));
            // Renaming updates the existing row: there are still two accounts and four rights
            // rows.
            assertEquals("2", value("SELECT COUNT(*) FROM USER_ACCOUNT"));
            assertEquals("4", value("SELECT COUNT(*) FROM USER_ACCESS WHERE USERID = " + id));
            // renaming it to another user's name is refused
            frame.usernameField.setText("Administrator");
            RunningProgram.later(() -> frame.saveButton.doClick());
            Dialog error = DialogSteps.dialog("Fehler");
            assertEquals("Der Benutzername existiert bereits.", DialogSteps.message(error));
            DialogSteps.answer(error, 0, null);
            // null from closed means no dialog remains after the error, and the stored name did
            // not change.
            assertNull(DialogSteps.closed(error));
            assertEquals("Mitarbeiterin", value("SELECT APPELLATION FROM USER_ACCOUNT WHERE ID = " + id));

            // selecting the user again shows its stored rights
            SwingUtilities.invokeAndWait(() -> frame.userRecordSet.selectRowById(1));
            SwingUtilities.invokeAndWait(() -> frame.userRecordSet.selectRowById(Integer.parseInt(id)));
            for (Map.Entry<TaskPaneGroup, AccessRightPanel> e : panels.entrySet()) {
                assertEquals(e.getKey().title, e.getKey().title.equals("Kalender") ? 0 : e.getKey().title.equals("Funktionen") ? 1 : 2,
                        e.getValue().getAccessRight());
            }

            RunningProgram.later(() -> frame.deleteButton.doClick());
            Dialog confirm = DialogSteps.dialog("Bestätigung");
            assertEquals("Den Benutzer Mitarbeiterin wirklich löschen?", DialogSteps.message(confirm));
            DialogSteps.answer(confirm, 0, null);
            assertNull(DialogSteps.closed(confirm));
            assertEquals("0", value("SELECT COUNT(*) FROM USER_ACCOUNT WHERE ID = " + id));
            // Deleting the user also removes its rights rows.
            assertEquals("0", value("SELECT COUNT(*) FROM USER_ACCESS WHERE USERID = " + id));
        } finally {
            // Rights rows are deleted before accounts, and everything except the administrator is
            // removed.
            update("DELETE FROM USER_ACCESS WHERE USERID <> 1");
            update("DELETE FROM USER_ACCOUNT WHERE ID <> 1");
        }
    }

    @Test
    public void passwordIsSetThenChangedOnlyWithTheOldPasswordAndAMatchingRepetition() throws Exception {
        try {
            // a new user is saved first, then gets its password
            click(button(frame, "Neuer Benutzer"));
            frame.usernameField.setText("Kasse");
            // A user without a password gets "Passwort setzen", and the dialog then asks for no
            // old password.
            assertEquals("Passwort setzen", frame.passwordButton.getText());
            PasswordChangeDialog dialog = openPasswordDialog();
            assertFalse("no old password to enter", dialog.oldPasswordField.isEnabled());
            dialog.newPasswordField.setText("eins");
            dialog.repeatPasswordField.setText("eins");
            RunningProgram.later(() -> dialog.okButton.doClick());
            assertNull(DialogSteps.closed(dialog));
            // Setting the password also saved the new user, which is why its row can be found.
            String id = value("SELECT ID FROM USER_ACCOUNT WHERE APPELLATION = 'Kasse'");
            assertEquals(String.valueOf("eins".hashCode()), value("SELECT PWDHASH FROM USER_ACCOUNT WHERE ID = " + id));

            // Reselecting reloads the user, so the button now reads "Passwort ändern".
            SwingUtilities.invokeAndWait(() -> frame.userRecordSet.selectRowById(1));
            SwingUtilities.invokeAndWait(() -> frame.userRecordSet.selectRowById(Integer.parseInt(id)));
            assertEquals("Passwort ändern", frame.passwordButton.getText());
            PasswordChangeDialog change = openPasswordDialog();
            assertTrue(change.oldPasswordField.isEnabled());
            change.oldPasswordField.setText("falsch");
            change.newPasswordField.setText("zwei");
            change.repeatPasswordField.setText("zwei");
            RunningProgram.later(() -> change.okButton.doClick());
            Dialog error = DialogSteps.dialog("Fehler");
            assertEquals("Das alte Passwort ist falsch.", DialogSteps.message(error));
            DialogSteps.answer(error, 0, null);
            assertEquals(change, DialogSteps.closed(error));
            // After a wrong old password the field is cleared, while the other fields keep their
            // text.
            assertEquals("", new String(change.oldPasswordField.getPassword()));

            change.oldPasswordField.setText("eins");
            // The new password field still holds "zwei", so "drei" causes the mismatch.
            change.repeatPasswordField.setText("drei");
            RunningProgram.later(() -> change.okButton.doClick());
            error = DialogSteps.dialog("Fehler");
            assertEquals("Die Passwörter stimmen nicht überein.", DialogSteps.message(error));
            DialogSteps.answer(error, 0, null);
            assertEquals(change, DialogSteps.closed(error));
            // Neither failed attempt changed the stored hash.
            assertEquals(String.valueOf("eins".hashCode()), value("SELECT PWDHASH FROM USER_ACCOUNT WHERE ID = " + id));

            change.newPasswordField.setText("zwei");
            change.repeatPasswordField.setText("zwei");
            // Pressing Enter in the repeat field has the same effect as OK.
            RunningProgram.later(() -> change.repeatPasswordField.postActionEvent());
            assertNull(DialogSteps.closed(change));
            assertEquals(String.valueOf("zwei".hashCode()), value("SELECT PWDHASH FROM USER_ACCOUNT WHERE ID = " + id));
        } finally {
            update("DELETE FROM USER_ACCESS WHERE USERID <> 1");
            update("DELETE FROM USER_ACCOUNT WHERE ID <> 1");
        }
    }

    @Test
    public void adminIsNotDeletableAndEmptyOrTakenNamesAreRefused() throws Exception {
        SwingUtilities.invokeAndWait(() -> frame.userRecordSet.selectRowById(1));
        // For the administrator, both delete and save are disabled.
        assertFalse("admin's rights are fixed", frame.deleteButton.isEnabled() || frame.saveButton.isEnabled());
        // the listener of the (disabled) delete button refuses the admin as well
        RunningProgram.later(() -> new DeleteUserListener(frame).actionPerformed(null));
        Dialog error = DialogSteps.dialog("Fehler");
        assertEquals("Der Administrator kann nicht gelöscht werden", DialogSteps.message(error));
        DialogSteps.answer(error, 0, null);

        // After "Neuer Benutzer" no stored user is selected, so deletion is refused with the
        // single-record message.
        click(button(frame, "Neuer Benutzer"));
        assertFalse(frame.deleteButton.isEnabled());
        RunningProgram.later(() -> new DeleteUserListener(frame).actionPerformed(null));
        error = DialogSteps.dialog("Fehler");
        assertEquals("Diese Funktion steht nur für einen einzelnen Datensatz zur Verfügung.", DialogSteps.message(error));
        DialogSteps.answer(error, 0, null);
        assertNull("no question about deleting nobody", DialogSteps.closed(error));

        // A name of spaces only is refused like an empty one.
        frame.usernameField.setText("  ");
        RunningProgram.later(() -> frame.saveButton.doClick());
        error = DialogSteps.dialog("Fehler");
        assertTrue(DialogSteps.message(error).startsWith("Wählen Sie einen vorhandenen Benutzer aus"));
        DialogSteps.answer(error, 0, null);

        frame.usernameField.setText("Administrator");
        RunningProgram.later(() -> frame.saveButton.doClick());
        error = DialogSteps.dialog("Fehler");
        assertEquals("Der Benutzername existiert bereits.", DialogSteps.message(error));
        DialogSteps.answer(error, 0, null);
        assertNull(DialogSteps.closed(error));
        // None of the refused saves added or renamed an account.
        assertEquals("1", value("SELECT COUNT(*) FROM USER_ACCOUNT"));
        assertEquals("Administrator", value("SELECT APPELLATION FROM USER_ACCOUNT WHERE ID = 1"));
    }

    private PasswordChangeDialog openPasswordDialog() throws Exception {
        // Queued because the password dialog is modal.
        RunningProgram.later(() -> frame.passwordButton.doClick());
        return (PasswordChangeDialog) DialogSteps.dialog("Passwort-Eingabe");
    }

    /**
     * Clicks save, expects an information dialog with the given text, confirms it, and requires
     * that no dialog is left open.
     */
    private void save(String expectedInfo) throws Exception {
        RunningProgram.later(() -> frame.saveButton.doClick());
        Dialog info = DialogSteps.dialog("Information");
        assertEquals(expectedInfo, DialogSteps.message(info));
        DialogSteps.answer(info, 0, null);
        assertNull(DialogSteps.closed(info));
    }

    /**
     * Returns the first JButton in the container with exactly this text, or fails the test.
     */
    static JButton button(Container container, String text) {
        for (JButton b : RunningProgram.find(container, JButton.class)) {
            if (text.equals(b.getText())) {
                return b;
            }
        }
        throw new AssertionError("no button " + text);
    }

    static void click(JButton button) throws Exception {
        // Waits until the click has been handled on the Swing thread.
        SwingUtilities.invokeAndWait(() -> button.doClick());
    }

    /**
     * Runs the query on a copy of the main connection and returns the first column of the first
     * row as a string, or null when there is no row; the copy is closed even on failure.
     */
    static String value(String sql) {
        DbQuery db = Main.getConnection().copy();
        try {
            db.executeQuery(sql);
            return db.next() ? db.getColumnValue(1, null) : null;
        } finally {
            db.close();
        }
    }

    /**
     * Runs a statement on a copy of the main connection and closes the copy.
     */
    static void update(String sql) {
        DbQuery db = Main.getConnection().copy();
        db.executeQuery(sql);
        db.close();
    }
}
