/*
 * Builds a Swing settings module for database backups: manual export to a chosen .ssb file,
 * restore, deleting the local database followed by a restart, and setup of an automatic backup
 * taken at program start. The static runDueAutoBackup reads the interval, last backup date and
 * target folder from Settings into static fields. When the interval has elapsed, it writes an
 * AutoBackup file and persists the new date. loadContent turns the static interval and folder into
 * the combo selection and button text, and saveButton writes them back. Those fields start as 0
 * and null, so the panel shows "niemals" and no folder unless runDueAutoBackup or an earlier save
 * set them.
 */
package app.ui.backup;

import Control.AppPaths;
import Control.Main;
import Control.Startup;
import Control.database.DbQuery;
import Control.database.Settings;

import Layouts.FormularLayout;

import Tools.calendar.CalendarView;
import Tools.fileutil.FileUtils;
import Tools.fileutil.NumberParser;
import Tools.swing.AppHelper;

import app.main.ModuleFrame;
import app.main.SplashWindow;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Calendar;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * A backup settings frame whose instance UI and the static startup check share the same static
 * fields.
 */
public class BackupSettingsPanel extends ModuleFrame {

    /**
     * Absolute path of the auto-backup directory; it is static so the instance listeners and
     * runDueAutoBackup see the same value, and it stays null until loaded from Settings or chosen
     * in the dialog.
     */
    static String targetFolder;
    /**
     * Date of the last successful automatic backup as read from or written to the
     * "AutoBackupLetzterTermin" setting; null when none was recorded.
     */
    private static Calendar lastAutoBackup;
    /**
     * Due date computed by runDueAutoBackup from lastAutoBackup and the interval.
     */
    private static Calendar nextAutoBackup;
	/**
	 * Interval in days stored under "AutoBackupAlleXTage"; 0 disables the automatic backup, and 1,
	 * 2, 7, 14 and 30 are the values tied to combo entries.
	 */
	static int autoBackupIntervalDays;

    JButton targetFolderButton;
    private JButton deleteDatabaseButton;
    JButton saveButton;
    private JButton importButton;
    private JButton exportButton;
    JComboBox frequencyBox;
    private JLabel frequencyLabel;
    private JLabel targetFolderLabel;
    private JLabel lastBackupLabel;
    private JLabel lastBackupValueLabel;
    private JLabel sizeValueLabel;
    private JLabel spaceLabel;
    private JPanel autoBackupPanel;
    private JPanel autoBackupFormPanel;
    private JPanel backupPanel;
    private JTabbedPane settingsTabs;

	public BackupSettingsPanel() {

		ResourceBundle bundle = ResourceBundle.getBundle("Modules/Management/GUI/LanguageStrings");

		settingsTabs = new JTabbedPane();
		backupPanel = new JPanel();
		exportButton = new JButton();
		importButton = new JButton();
		spaceLabel = new JLabel();
		sizeValueLabel = new JLabel();
		autoBackupPanel = new JPanel();
		autoBackupFormPanel = new JPanel();
		frequencyLabel = new JLabel();
		frequencyBox = new JComboBox<>();
		targetFolderLabel = new JLabel();
		targetFolderButton = new JButton();
		lastBackupLabel = new JLabel();
		lastBackupValueLabel = new JLabel();
		saveButton = new JButton();
		deleteDatabaseButton = new JButton();

		exportButton.setFont(new Font("Tahoma", 1, 14));
        exportButton.setIcon(new ImageIcon(getClass().getResource("/smp1/export.png")));
        exportButton.setText("Backup erstellen");
        exportButton.addActionListener(new ActionListener() {


            @Override
            public void actionPerformed(ActionEvent evt) {
                // The file name suggested in the dialog combines today's date formatted as SQL
                // date with the application version, e.g. "Backup <date> <version>.ssb".
                String date = AppHelper.formatSqlDate(Calendar.getInstance());
                File file = FileUtils.saveFileDialogForKey("Backup speichern", null, "Backup " + date + " " + Main.getAppInfo().getVersion() + ".ssb", "Backup");
                // A cancelled dialog yields null and nothing is written.
                if (file != null) {
                    FileUtils.createBackup(file, false);
                }
            }

        });

        importButton.setFont(new Font("Tahoma", 1, 14));
        importButton.setIcon(new ImageIcon(getClass().getResource("/smp1/einfuegen.png")));
        importButton.setText("Backup einlesen");
        importButton.addActionListener(new ActionListener() {


            @Override
            public void actionPerformed( ActionEvent evt) {
                FileUtils.restoreBackup();
            }

        });

        spaceLabel.setFont(new Font("Tahoma", 2, 11));
        spaceLabel.setText("Benötigter Speicherplatz für Backup:");

        sizeValueLabel.setFont(new Font("Tahoma", 1, 12));
        sizeValueLabel.setText("---");

		autoBackupPanel.setBorder(BorderFactory.createTitledBorder("Bei Programmstart automatisch Backup anlegen"));
        autoBackupFormPanel.setLayout(new FormularLayout());

        frequencyLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        frequencyLabel.setText("Häufigkeit");
        autoBackupFormPanel.add(frequencyLabel);

        // The index order of these entries is what the save listener and loadContent translate to
        // and from day counts, so reordering them changes the stored interval.
        frequencyBox.setModel(new DefaultComboBoxModel<String>(new String[]{"niemals", "täglich", "jeden zweiten Tag", "wöchentlich", "jede zweite Woche", "monatlich"}));
        autoBackupFormPanel.add(frequencyBox);

        targetFolderLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        targetFolderLabel.setText("Ziel-Ordner");
        autoBackupFormPanel.add(targetFolderLabel);

        targetFolderButton.setHorizontalAlignment(SwingConstants.LEFT);
        targetFolderButton.addActionListener(new ActionListener() {


            @Override
            public void actionPerformed( ActionEvent evt) {
                File file = FileUtils.openFileDialog("Ziel-Ordner für autom. Backup wählen", null, true);
                // Only a directory is accepted; choosing a plain file or cancelling leaves the
                // previous folder untouched without a message. The new path lives only in the
                // static field until Übernehmen persists it.
                if (file != null && file.isDirectory()) {
                    targetFolder = file.getAbsolutePath();
                    targetFolderButton.setText(targetFolder);
                }
            }

        });
        autoBackupFormPanel.add(targetFolderButton);

        lastBackupLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        lastBackupLabel.setText("letztes Backup");
        autoBackupFormPanel.add(lastBackupLabel);

        lastBackupValueLabel.setText("-");
        autoBackupFormPanel.add(lastBackupValueLabel);

        saveButton.setIcon(new ImageIcon(getClass().getResource("/smp1/ok.png")));
        saveButton.setText("Übernehmen");
        saveButton.addActionListener(new ActionListener() {


            @Override
            public void actionPerformed( ActionEvent evt) {
                // A folder must be chosen even when the frequency is "niemals", since the check
                // runs before the interval is read.
                if (targetFolder == null) {
                    AppHelper.showErrorMessage(null, "Kein Ziel-Ordner für das automatische Backup gewählt.");
                    return;
                }
                // The folder is persisted before the interval, so both settings are written only
                // after the null check passes.
                Settings.persist("AutoBackupOrdner", targetFolder);
                // Map the selected combo index to the interval in days
                int selected = frequencyBox.getSelectedIndex();
                // Indices 0 to 2 equal their day counts (never, daily, every second day); e.g.
                // index 3 becomes 7, index 4 becomes 14 and index 5 becomes 30, which
                // runDueAutoBackup treats as one month.
                if (selected <= 2) {
                    autoBackupIntervalDays = selected;
                } else if (selected == 3) {
                    autoBackupIntervalDays = 7;
                } else if (selected == 4) {
                    autoBackupIntervalDays = 14;
                } else if (selected == 5) {
                    autoBackupIntervalDays = 30;
                }
                Settings.persist("AutoBackupAlleXTage", autoBackupIntervalDays);
                SplashWindow.show("Einstellungen wurden gespeichert", saveButton);
            }

        });

        // Fixed pixel sizes place the form panel at 669 by 103 and the save button at 164 by 40
        // below it.
        GroupLayout layout = new GroupLayout(autoBackupPanel);
        autoBackupPanel.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
        .add(layout.createSequentialGroup()
            .addContainerGap()
            .add(layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                .add(0, 0, Short.MAX_VALUE)
                .add(saveButton, GroupLayout.PREFERRED_SIZE, 164, GroupLayout.PREFERRED_SIZE)
                .add(55, 55, 55))
            .add(layout.createSequentialGroup()
                .add(autoBackupFormPanel, GroupLayout.PREFERRED_SIZE, 669, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
        .add(layout.createSequentialGroup()
            .add(50, 50, 50)
            .add(autoBackupFormPanel, GroupLayout.PREFERRED_SIZE, 103, GroupLayout.PREFERRED_SIZE)
            .add(43, 43, 43)
            .add(saveButton, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
            .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        deleteDatabaseButton.setFont(new Font("Tahoma", 1, 14));
        deleteDatabaseButton.setIcon(new ImageIcon(getClass().getResource("/smp1/loeschen.png")));
        deleteDatabaseButton.setText("Datenbank löschen");
        deleteDatabaseButton.addActionListener(new ActionListener() {


            @Override
            public void actionPerformed( ActionEvent evt) {
                // Nothing happens unless the user confirms the loss of all data.
                if (AppHelper.showConfirmMessage(null, "Soll die Datenbank wirklich gelöscht werden?\nDabei gehen alle Daten verloren und der Originalzustand der Datenbank\nbei Installation des Programms wird wiederhergestellt.\n(erneute Freischaltung erforderlich)")) {
                    File file = new File(AppPaths.getDatabasePath());
                    // Connections are closed before the database file is deleted; the restart
                    // below runs whether or not the delete succeeded, after the matching info or
                    // error message.
                    DbQuery.closeAll();
                    if (file.delete()) {
                        AppHelper.showInfoMessage(null, "Datenbank wurde gelöscht. Programm wird neu gestartet.");
                    } else {
                        AppHelper.showErrorMessage(null, "Datenbank konnte nicht gelöscht werden");
                    }
                    FileUtils.restartApplication(null);

                }
            }

        });

        // Stacks export/import buttons, the size line, the auto-backup box and the delete button
        // vertically inside the single tab.
        GroupLayout layout1 = new GroupLayout(backupPanel);
        backupPanel.setLayout(layout1);
        layout1.setHorizontalGroup(
            layout1.createParallelGroup(GroupLayout.LEADING)
        .add(layout1.createSequentialGroup()
            .add(23, 23, 23)
            .add(layout1.createParallelGroup(GroupLayout.LEADING)
            .add(deleteDatabaseButton, GroupLayout.PREFERRED_SIZE, 326, GroupLayout.PREFERRED_SIZE)
            .add(layout1.createSequentialGroup()
                .add(spaceLabel)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(sizeValueLabel))
            .add(layout1.createSequentialGroup()
                .add(exportButton, GroupLayout.PREFERRED_SIZE, 326, GroupLayout.PREFERRED_SIZE)
                .add(60, 60, 60)
                .add(importButton, GroupLayout.PREFERRED_SIZE, 279, GroupLayout.PREFERRED_SIZE))
            .add(autoBackupPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
            .addContainerGap(152, Short.MAX_VALUE))
        );

        // Linking sizes gives both buttons the same width here and the same height at the vertical
        // link further down, despite their different preferred sizes.
        layout1.linkSize(new Component[]{importButton, exportButton}, GroupLayout.HORIZONTAL);

        layout1.setVerticalGroup(
                layout1.createParallelGroup(GroupLayout.LEADING)
        .add(layout1.createSequentialGroup()
            .add(28, 28, 28)
            .add(layout1.createParallelGroup(GroupLayout.BASELINE)
            .add(exportButton, GroupLayout.PREFERRED_SIZE, 43, GroupLayout.PREFERRED_SIZE)
            .add(importButton, GroupLayout.PREFERRED_SIZE, 49, GroupLayout.PREFERRED_SIZE))
            .addPreferredGap(LayoutStyle.RELATED)
            .add(layout1.createParallelGroup(GroupLayout.BASELINE)
            .add(spaceLabel)
            .add(sizeValueLabel))
            .add(18, 18, 18)
            .add(autoBackupPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .add(27, 27, 27)
            .add(deleteDatabaseButton, GroupLayout.PREFERRED_SIZE, 43, GroupLayout.PREFERRED_SIZE)
            .addContainerGap(202, Short.MAX_VALUE))
        );

        layout1.linkSize(new Component[]{importButton, exportButton}, GroupLayout.VERTICAL);

        settingsTabs.addTab("Datensicherung", backupPanel);

        GroupLayout layout2 = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout2);
        layout2.setHorizontalGroup(
                layout2.createParallelGroup(GroupLayout.LEADING)
            .add(settingsTabs)
        );
        layout2.setVerticalGroup(
                layout2.createParallelGroup(GroupLayout.LEADING)
            .add(settingsTabs)
        );

		pack();


	}

	@Override
	protected final String getModuleTitle() {
		return "Backup";
	}

	@Override
	protected final void loadContent() {
		if (autoBackupIntervalDays == 0) {
			frequencyBox.setSelectedIndex(0);
		} else if (autoBackupIntervalDays == 1) {
			frequencyBox.setSelectedIndex(1);
		} else if (autoBackupIntervalDays == 2) {
			frequencyBox.setSelectedIndex(2);
		} else if (autoBackupIntervalDays == 7) {
			frequencyBox.setSelectedIndex(3);
		} else if (autoBackupIntervalDays == 14) {
			frequencyBox.setSelectedIndex(4);
		} else if (autoBackupIntervalDays == 30) {
			frequencyBox.setSelectedIndex(5);
		}
		// A null folder leaves the button without text.
		targetFolderButton.setText(targetFolder);
		// In remote mode on a machine other than the local host, deleting the database is not
		// offered.
		if (Main.isRemoteMode() && !Startup.isLocalHost()) {
			deleteDatabaseButton.setVisible(false);
		}
	}

	@Override
	protected final void refreshContent() {
		File databaseFile = new File(AppPaths.getDatabasePath());
		// When the file is missing, export, import, auto-backup and delete are all disabled or
		// hidden, because each of them works on that local file.
		if (databaseFile.isFile()) {
			sizeValueLabel.setText(NumberParser.formatSize(databaseFile.length()));
		} else {
			spaceLabel.setText("Datenbank ist nicht auf diesem PC vorhanden");
			sizeValueLabel.setText("Backups können nur auf dem Server erstellt werden.");
			autoBackupPanel.setVisible(false);
			importButton.setEnabled(false);
			exportButton.setEnabled(false);
			deleteDatabaseButton.setVisible(false);
		}
		// Auto-backup settings are hidden for remote clients; otherwise the last recorded backup
		// date is read fresh from Settings, so a backup taken at startup shows up here.
		if (Main.isRemoteMode() && !Startup.isLocalHost()) {
			autoBackupPanel.setVisible(false);
		}
		else{
			Calendar lastBackup = Settings.getCalendar("AutoBackupLetzterTermin");
			lastBackupValueLabel.setText(AppHelper.formatDate(lastBackup));
		}

	}

	/**
	 * Runs the automatic backup when it is due; it loads the three static settings first, so it
	 * also prepares the values loadContent displays.
	 */
	public static void runDueAutoBackup() {
		// Remote clients not on the local host return before any setting is loaded, leaving the
		// static fields at their defaults.
		if (Main.isRemoteMode() && !Startup.isLocalHost()) return;
		autoBackupIntervalDays = NumberParser.parseInt(Settings.getGlobalString("AutoBackupAlleXTage", true));
		lastAutoBackup = Settings.getCalendar("AutoBackupLetzterTermin");
		targetFolder = Settings.getGlobalString("AutoBackupOrdner", true);
		// Interval 0 ("niemals") stops here, after the fields were loaded for the UI.
		if (autoBackupIntervalDays == 0) return;
		// Without a previous backup the next one is due today; an interval of 30 means one month
		if (lastAutoBackup == null) {
			// The due date becomes today's date passed through CalendarView.clearTime, which is
			// then compared with the current instant below.
			nextAutoBackup = Calendar.getInstance();
			CalendarView.clearTime(nextAutoBackup);
		} else {
			// Each interval is added to the last backup date, e.g. a last backup with interval 7
			// becomes due seven days later; 30 adds one month through Calendar.MONTH instead of
			// days.
			if (autoBackupIntervalDays == 1) {
				nextAutoBackup = CalendarView.addToField(lastAutoBackup, 1, Calendar.DATE);
			} else if (autoBackupIntervalDays == 2) {
				nextAutoBackup = CalendarView.addToField(lastAutoBackup, 2, Calendar.DATE);
			} else if (autoBackupIntervalDays == 7) {
				nextAutoBackup = CalendarView.addToField(lastAutoBackup, 7, Calendar.DATE);
			} else if (autoBackupIntervalDays == 14) {
				nextAutoBackup = CalendarView.addToField(lastAutoBackup, 14, Calendar.DATE);
			} else if (autoBackupIntervalDays == 30) {
				nextAutoBackup = CalendarView.addToField(lastAutoBackup, 1, Calendar.MONTH);
			}
		}
		// A backup is taken only when the due time has passed and the build is a release build.
		if (nextAutoBackup.getTimeInMillis() <= Calendar.getInstance().getTimeInMillis() && Main.isReleaseBuild() && (!Main.isRemoteMode() || Startup.isLocalHost())) {
			// An unset or non-directory folder shows an error and skips the backup without
			// updating the last date, so the check repeats on the next start.
			if (targetFolder == null || !new File(targetFolder).isDirectory()) {
				AppHelper.showErrorMessage("Automatisches Backup", "Der Ziel-Ordner für das autom. Backup ist ungültig oder nicht vorhanden.");
				return;
			}
			String date = AppHelper.formatSqlDate(Calendar.getInstance());
			String filename = "AutoBackup " + date + " " + Main.getAppInfo().getVersion() + ".ssb";
			// The file goes directly into the target folder under "AutoBackup <date>
			// <version>.ssb".
			boolean success = FileUtils.createBackup(new File(targetFolder + File.separator + filename), true);
			// The last date is stored only on success, so a failed backup stays due and is retried
			// on the next run.
			if (success) {
				lastAutoBackup = Calendar.getInstance();
				Settings.persist("AutoBackupLetzterTermin", CalendarView.formatSqlDate(lastAutoBackup));
			}
		}
	}
	@Override
	public final void onActivate(boolean isTopComponent) {
		importButton.setEnabled(isTopComponent);
		exportButton.setEnabled(isTopComponent);
	}
}
