/*
 * Exercises the Backup module opened through ModuleRegistry: a manual copy saved through the file
 * chooser, storing the automatic backup folder and interval, the due backup at start, the folder
 * check, and restoring a backup. Each test works in a scratch directory under target, which
 * @Before empties and recreates and @After deletes along with the three AutoBackup global
 * settings. Modal dialogs are reached by starting the click with RunningProgram.later and then
 * waiting for the dialog by its title through DialogSteps. The restore test builds a separate
 * database with the project's create-db script, points AppPaths at it, and points AppPaths back at
 * the live database in a finally block.
 */
package app.ui.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Calendar;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

import Control.AppPaths;
import Control.Startup;
import Control.database.Settings;
import Tools.swing.AppHelper;
import app.main.ModuleRegistry;
import testsupport.CleanRun;
import testsupport.DialogSteps;
import testsupport.RunningProgram;

/**
 * The "Backup" module as ModuleRegistry opens it: a backup copy where the user saves it, the
 * automatic backup settings and the due backup at start, and "Backup einlesen" up to the restart
 * (which ends the JVM and is not run; the start's swap of the backup is run on a database of the
 * test's own). The test database itself is never replaced.
 */
public class BackupSettingsPanelTest {

    @Rule
    public CleanRun clean = new CleanRun();
    private BackupSettingsPanel frame;
    private File dir;
    /**
     * Formatted as an SQL date, which is also how it appears in backup file names and in
     * AutoBackupLetzterTermin.
     */
    private final String today = AppHelper.formatSqlDate(Calendar.getInstance());

    @Before
    public void openModule() throws Exception {
        SwingUtilities.invokeAndWait(() -> ModuleRegistry.open(BackupSettingsPanel.class, true));
        frame = (BackupSettingsPanel) ModuleRegistry.getFrame(BackupSettingsPanel.class);
        dir = new File(RunningProgram.ROOT, "target/backup-test");
        // Deleting before mkdirs keeps files from an earlier run from satisfying the file checks.
        delete(dir);
        dir.mkdirs();
    }

    @After
    public void removeSettings() {
        // Removing all three keys lets each test start with no automatic backup configured and
        // none recorded as done.
        for (String key : new String[] { "AutoBackupOrdner", "AutoBackupAlleXTage", "AutoBackupLetzterTermin" }) {
            Settings.removeGlobalSetting(key);
        }
        delete(dir);
    }

    @Test
    public void backupCopyIsWrittenWhereTheUserSavesIt() throws Exception {
        RunningProgram.later(() -> button("Backup erstellen").doClick());
        Dialog save = DialogSteps.dialog("Backup speichern");
        JFileChooser chooser = RunningProgram.find(save, JFileChooser.class).get(0);
        // The chooser proposes "Backup", today's date and "2.5.0" with the .ssb extension.
        assertEquals("Backup " + today + " 2.5.0.ssb", chooser.getSelectedFile().getName());
        File copy = new File(dir, "Sicherung.ssb");
        DialogSteps.choose(save, copy);
        Dialog done = DialogSteps.dialog("Backup");
        assertEquals("Backupdatei wurde erstellt:\n" + copy.getAbsolutePath(), DialogSteps.message(done));
        DialogSteps.answer(done, 0, null);
        assertNull(DialogSteps.closed(done));
        // The copy must have the same length as the database file it was taken from.
        assertEquals(new File(AppPaths.getDatabasePath()).length(), copy.length());
    }

    @Test
    public void automaticBackupSettingsAreStoredAndTheDueBackupIsWrittenOnce() throws Exception {
        RunningProgram.later(() -> frame.targetFolderButton.doClick());
        DialogSteps.choose(DialogSteps.dialog("Ziel-Ordner für autom. Backup wählen"), dir);
        assertNull(RunningProgram.idle());
        assertEquals(dir.getAbsolutePath(), frame.targetFolderButton.getText());
        SwingUtilities.invokeAndWait(() -> {
            // "wöchentlich" is stored as an interval of 7 days.
            frame.frequencyBox.setSelectedItem("wöchentlich");
            frame.saveButton.doClick();
        });
        assertEquals(dir.getAbsolutePath(), Settings.getGlobalString("AutoBackupOrdner", true));
        assertEquals("7", Settings.getGlobalString("AutoBackupAlleXTage", true));

        // the start runs the backup that is due: none made yet, so today
        runDueAutoBackup();
        File auto = new File(dir, "AutoBackup " + today + " 2.5.0.ssb");
        assertTrue(auto.isFile());
        assertEquals(new File(AppPaths.getDatabasePath()).length(), auto.length());
        assertEquals(today, Settings.getGlobalString("AutoBackupLetzterTermin", true));
        // refreshContent rereads the settings, after which a label showing today's date must be
        // visible.
        SwingUtilities.invokeAndWait(() -> frame.refreshContent());
        assertTrue(label(AppHelper.formatDate(Calendar.getInstance())).isShowing());

        // within the week nothing is due: no second copy, no message
        assertTrue(auto.delete());
        runDueAutoBackup();
        assertFalse(auto.exists());
    }

    @Test
    public void automaticBackupNeedsAnExistingFolder() throws Exception {
        // With no folder chosen, Save must refuse and store no interval.
        BackupSettingsPanel.targetFolder = null;
        RunningProgram.later(() -> frame.saveButton.doClick());
        Dialog error = DialogSteps.dialog("Fehler");
        assertEquals("Kein Ziel-Ordner für das automatische Backup gewählt.", DialogSteps.message(error));
        DialogSteps.answer(error, 0, null);
        assertNull(DialogSteps.closed(error));
        assertNull(Settings.getGlobalString("AutoBackupAlleXTage", true));

        // An interval of 1 day and a folder that does not exist. The due backup must then report
        // the folder and record no date.
        Settings.persist("AutoBackupAlleXTage", 1);
        Settings.persist("AutoBackupOrdner", new File(dir, "fehlt").getPath());
        RunningProgram.later(() -> BackupSettingsPanel.runDueAutoBackup());
        error = DialogSteps.dialog("Automatisches Backup");
        assertEquals("Der Ziel-Ordner für das autom. Backup ist ungültig oder nicht vorhanden.", DialogSteps.message(error));
        DialogSteps.answer(error, 0, null);
        assertNull(DialogSteps.closed(error));
        assertNull("stays due", Settings.getGlobalString("AutoBackupLetzterTermin", true));
    }

    @Test
    public void restoreRefusesSmallFilesAndAsksBeforeTheDatabaseIsReplaced() throws Exception {
        File small = new File(dir, "klein.ssb");
        // 1000 zero bytes are too small, and reading them must end in a hint instead of the
        // question.
        Files.write(small.toPath(), new byte[1000]);
        RunningProgram.later(() -> button("Backup einlesen").doClick());
        DialogSteps.choose(DialogSteps.dialog("Backup-Datei einlesen..."), small);
        Dialog hint = DialogSteps.dialog("Hinweis");
        assertTrue(DialogSteps.message(hint).contains("zu geringen Größe um keine gültige Backup-Datei"));
        DialogSteps.answer(hint, 0, null);
        assertNull(DialogSteps.closed(hint));

        // a database of its own, made as the README's start makes it, the backup a copy of it
        File live = new File(AppPaths.getDatabasePath());
        File db = new File(dir, "db/SFW.FDB");
        // The script builds the database at db's path, inheriting this process's output, and must
        // exit with 0.
        Process created = new ProcessBuilder("bash", "scripts/create-db.sh", "--force", db.getPath()).directory(RunningProgram.ROOT).inheritIO().start();
        assertEquals(0, created.waitFor());
        // A restore writes the backup to this ".bck" file beside the database, for the next start
        // to swap in.
        File pending = new File(db.getPath() + ".bck");
        File backup = new File(dir, "Sicherung.ssb");
        // The backup is taken before user 2 is inserted, so the database has two users, while
        // after the swap the count must be 1.
        Files.copy(db.toPath(), backup.toPath());
        String url = "jdbc:firebirdsql:localhost:" + db.getAbsolutePath();
        sql(url, "INSERT INTO USER_ACCOUNT (ID, APPELLATION, PWDHASH) VALUES (2, 'Nach dem Backup', 0)");
        // AppPaths takes the directory with a trailing separator and the file name separately.
        AppPaths.configure(null, db.getParent() + File.separator, db.getName(), null, null);
        try {
            RunningProgram.later(() -> button("Backup einlesen").doClick());
            DialogSteps.choose(DialogSteps.dialog("Backup-Datei einlesen..."), backup);
            Dialog question = DialogSteps.dialog("Frage");
            assertTrue(DialogSteps.message(question).startsWith("Backup-Datei einlesen.\nDie in der aktuellen Datenbank vorhandenen Daten gehen verloren."));
            // Answering with option index 1 must close the question without writing the .bck file.
            DialogSteps.answer(question, 1, null);
            assertNull(DialogSteps.closed(question));
            assertFalse(pending.exists());

            // "Ja" copies the backup beside the database, to be swapped in at the next start, then restarts
            boolean[] copied = new boolean[1];
            // restoreBackup runs later on the event thread while this thread polls its result for
            // at most 20 seconds.
            RunningProgram.later(() -> copied[0] = Startup.restoreBackup(backup));
            long end = System.currentTimeMillis() + 20000;
            while (!copied[0] && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
            assertTrue(copied[0]);
            assertEquals(backup.length(), pending.length());
            assertNull(RunningProgram.idle());
            // the shared program is not restarted: the start's step swaps the backup in, then the
            // server opens the restored data, without the user created after the backup
            assertTrue(Startup.activateBackup());
            assertEquals("1", sql(url, "SELECT COUNT(*) FROM USER_ACCOUNT"));
        } finally {
            AppPaths.configure(null, live.getParent() + File.separator, live.getName(), null, null);
        }
    }

    /** Runs the statement on the database; the first value of a query. */
    private static String sql(String url, String statement) throws Exception {
        // For a statement that is not a query, execute returns false and null comes back. For a
        // query the first column of the first row is returned, and both the statement and the
        // connection are closed.
        try (Connection c = DriverManager.getConnection(url, "SYSDBA", "masterkey"); Statement s = c.createStatement()) {
            if (!s.execute(statement)) {
                return null;
            }
            ResultSet rs = s.getResultSet();
            rs.next();
            return rs.getString(1);
        }
    }

    private void runDueAutoBackup() throws Exception {
        // Flags completion of the due backup on the event thread and polls every 50 ms. While it
        // runs, a modal dialog only passes when its title is null or empty, and the wait fails
        // after 20 seconds.
        boolean[] done = new boolean[1];
        RunningProgram.later(() -> {
            BackupSettingsPanel.runDueAutoBackup();
            done[0] = true;
        });
        long end = System.currentTimeMillis() + 20000;
        while (!done[0]) {
            Dialog dialog = RunningProgram.modalDialog();
            // only the untitled progress dialog may show meanwhile
            assertTrue(dialog == null ? "" : dialog.getTitle(), dialog == null || dialog.getTitle() == null || dialog.getTitle().isEmpty());
            assertTrue(System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
        assertNull(RunningProgram.idle());
    }

    /**
     * Matches the exact button text within the module frame, and fails the test when no button has
     * it.
     */
    private JButton button(String text) {
        for (JButton b : RunningProgram.find(frame, JButton.class)) {
            if (text.equals(b.getText())) {
                return b;
            }
        }
        throw new AssertionError("no button " + text);
    }

    private JLabel label(String text) {
        for (JLabel l : RunningProgram.find(frame, JLabel.class)) {
            if (text.equals(l.getText())) {
                return l;
            }
        }
        throw new AssertionError("no label " + text);
    }

    /**
     * Deletes depth first. listFiles is null for a plain file or a missing path, so those go
     * straight to delete, and a failed delete is ignored.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
