/*
 * Modal dialog with two tabs: an HTML report about the runtime, database and accepted date
 * formats, and the error log. The constructor builds every widget and wires four button handlers,
 * then calls fillSystemInfo, which also calls loadErrorLog, and finally shows the dialog. The
 * database button makes two AppHelper.backupDatabase calls through a temporary gbak.gbk file and
 * restarts on success. The license button clears the stored serial and restarts. The console
 * button runs typed SQL or reapplies versioned database updates. The copy button puts the log text
 * on the clipboard. The toolbar is hidden in release builds.
 */
package app.main;

import Control.AppPaths;
import Control.EditionManager;
import Control.Main;
import Control.Startup;
import Control.database.DatabaseConnection;
import Control.database.DbQuery;

import Tools.Classic.ClassicDateFormat;
import Tools.Messages;
import Tools.ClipboardTools;
import Tools.widgets.ToolBar;
import Tools.fileutil.DatabaseUpdater;
import Tools.fileutil.FileUtils;
import Tools.fileutil.HtmlBuilder;
import Tools.fileutil.NumberParser;
import Tools.swing.AppHelper;

import config.GlobalVersionStore;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

public final class AboutDialog
extends JDialog {
    private JButton updateDbButton;
    private JButton licenseButton;
    private JButton consoleButton;
    private JButton copyButton;
    JTextArea logArea;
    private JTextPane infoPane;
    private JPanel errorLogPanel;
    private JPanel licensePanel;
    private JScrollPane logScroll;
    private JPanel infoPanel;
    private JScrollPane infoScroll;
    private JTabbedPane tabs;
    private ToolBar toolBar;

    public AboutDialog() {
        // The owner is the MainFrame singleton and the true argument makes the dialog modal.
        super(MainFrame.getInstance(), true);
        this.tabs = new JTabbedPane();
        this.infoPanel = new JPanel();
        this.infoScroll = new JScrollPane();
        this.infoPane = new JTextPane();
        this.toolBar = new ToolBar();
        this.updateDbButton = new JButton();
        this.licensePanel = new JPanel();
        this.licenseButton = new JButton();
        this.errorLogPanel = new JPanel();
        this.logScroll = new JScrollPane();
        this.logArea = new JTextArea();
        this.copyButton = new JButton();
        this.consoleButton = new JButton();
        this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        this.setTitle("Programm-Informationen");
        this.setModal(true);
        // Style 1 is Font.BOLD.
        this.tabs.setFont(new Font("Tahoma", 1, 14));
        this.infoPanel.setLayout(new BorderLayout());
        // HTML content type, so the markup produced by HtmlBuilder renders instead of showing as
        // text.
        this.infoPane.setContentType("text/html");
        this.infoPane.setEditable(false);
        this.infoScroll.setViewportView(this.infoPane);
        this.infoPanel.add(this.infoScroll, "Center");
        this.toolBar.setRollover(true);
        this.updateDbButton.setText("gbak");
        this.updateDbButton.setFocusable(false);
        this.updateDbButton.setHorizontalTextPosition(SwingConstants.CENTER);
        this.updateDbButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        this.updateDbButton.addActionListener(new ActionListener(){

            @Override
            public final void actionPerformed(ActionEvent actionEvent) {
                boolean ok;
                // If the user declines, the handler returns before any connection is closed.
                if (!(ok = Messages.Dialogs.confirm("DB updaten?"))) return;
                // Every database connection is closed before the file-level steps work on the
                // database file.
                DatabaseConnection.closeAll();
                String string = AppPaths.getDatabasePath();
                File file = new File(string);
                // Intermediate file in the temp directory that links the two steps.
                File file2 = new File(AppPaths.getTempDirPath() + "gbak.gbk");
                MainFrame.setWaitCursor(true);
                // Step 1 reads from the live database into the temp file. On failure the wait
                // cursor is reset here, because the method returns early.
                if (!(ok = AppHelper.backupDatabase(false, file, file2))) {
                    Messages.Dialogs.showError("Fail Schritt 1");
                    MainFrame.setWaitCursor(false);
                    return;
                }
                // Step 2 reads the temp file and writes to the database path plus ".bck", so
                // "data.fdb" gives "data.fdb.bck".
                ok = AppHelper.backupDatabase(true, file2, new File(string + ".bck"));
                // The temp file is deleted whether or not step 2 succeeded.
                file2.delete();
                if (!ok) {
                    Messages.Dialogs.showError("Fehlgeschlagen. Siehe error.log");
                } else {
                    Messages.Dialogs.showMessage("Fertig. Neustart.");
                    // The restart runs only after step 2 succeeds.
                    FileUtils.restartApplication(null);
                }
                MainFrame.setWaitCursor(false);
            }
        });
        this.toolBar.add(this.updateDbButton);
        this.infoPanel.add(this.toolBar, "North");
        this.licensePanel.setLayout(new GridLayout(1, 0));
        this.licenseButton.setText("Lizenz \u00e4ndern");
        this.licenseButton.addActionListener(new ActionListener(){

            @Override
            public final void actionPerformed(ActionEvent actionEvent) {
                boolean confirmed;
                // The confirmation text lists the available editions, one per line. Declining
                // leaves the stored serial untouched.
                if (!(confirmed = Messages.Dialogs.confirm("Diese Funktion dient dazu, Ihre Programmversion zu \u00e4ndern.\nZur Auswahl stehen:\n" + NumberParser.join(EditionManager.getEditions(), "\n", false) + "\nSie bent\u00f6igen eine g\u00fcltige Serien-Nr. f\u00fcr die gew\u00fcnschte Programmversion.\nDer bisher angelegte Datenbestand bleibt beim Wechsel erhalten." + "\n\nFortsetzen?"))) return;
                Messages.Dialogs.showMessage("Das Programm wird jetzt neu gestartet.\nAnschlie\u00dfend muss das Programm mit einer Serien-Nr. f\u00fcr die gew\u00fcnschten Version freigeschaltet werden.\n\nWenn Sie Mitglied im Updateclub sind und Ihre Mitgliedschaft auf die neue Serien-Nr. \u00fcbertragen m\u00f6chten,\nwenden Sie sich bitte per E-Mail ( info@vendor.example ) oder \u00fcber das Kontaktformular auf www.vendor.example an uns.");
                // Writes null for the "serial" key in global_version, then restarts at once.
                GlobalVersionStore.setValue(Main.getSecondaryConnection(), "global_version", "serial", null, null);
                FileUtils.restartApplication(null);
            }
        });
        this.licensePanel.add(this.licenseButton);
        this.infoPanel.add(this.licensePanel, "South");
        this.tabs.addTab("Programm-Informationen", this.infoPanel);
        this.errorLogPanel.setLayout(new BorderLayout());
        this.logArea.setColumns(20);
        this.logArea.setEditable(false);
        this.logArea.setRows(5);
        this.logScroll.setViewportView(this.logArea);
        this.errorLogPanel.add(this.logScroll, "Center");
        this.copyButton.setFont(new Font("Tahoma", 1, 14));
        // The icon must exist on the classpath, because ImageIcon throws on the null URL that
        // getResource returns for a missing file.
        this.copyButton.setIcon(new ImageIcon(this.getClass().getResource("/globalicons/clipboard.png")));
        this.copyButton.setText("In die Zwischenablage kopieren");
        this.copyButton.setFocusable(false);
        this.copyButton.addActionListener(new ActionListener(){

            @Override
            public final void actionPerformed(ActionEvent actionEvent) {
                // Copies the whole text area, which is empty unless loadErrorLog found a log.
                ClipboardTools.copy(AboutDialog.this.logArea.getText());
            }
        });
        this.errorLogPanel.add(this.copyButton, "South");
        this.consoleButton.setText("Wartungs-Konsole");
        this.consoleButton.setFocusable(false);
        this.consoleButton.setHorizontalTextPosition(SwingConstants.CENTER);
        this.consoleButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        this.consoleButton.addActionListener(new ActionListener(){

            @Override
            public final void actionPerformed(ActionEvent actionEvent) {
                int number;
                String string = Messages.Dialogs.askInput(null, "Befehl eingeben", null);
                // a positive number re-applies the versioned updates 20 to 49, any other input runs as a statement
                if ((number = NumberParser.parseInt(string)) > 0) {
                    number = 20;
                    while (number < 50) {
                        // The last argument tells applyVersion whether the running application's
                        // internal name matches "Collector".
                        DatabaseUpdater.applyVersion(Main.getSecondaryConnection(), number, Main.getAppInfo().matchesInternalName("Collector"));
                        ++number;
                    }
                } else {
                    // Input such as "0", a negative number or non-numeric text reaches this branch
                    // and runs on the secondary connection.
                    Main.getSecondaryConnection().executeQuery(string);
                }
                // The log is reloaded after either branch so that new errors appear.
                AboutDialog.this.loadErrorLog();
            }
        });
        // "First" is the BorderLayout page-start position, so the console button sits above the
        // log.
        this.errorLogPanel.add(this.consoleButton, "First");
        this.tabs.addTab("Fehler-Protokoll (error.log)", this.errorLogPanel);
        this.getContentPane().add(this.tabs, "Center");
        // pack runs first, but the setSize call below overrides the packed size with 800 x 600.
        this.pack();
        this.fillSystemInfo();
        this.setSize(800, 600);
        this.setLocationRelativeTo(null);
        // For a modal dialog this call blocks until the dialog closes, so the constructor returns
        // only afterwards.
        this.setVisible(true);
    }

    /**
     * Fills the info tab and sets which controls are visible. It must run before setVisible,
     * because the modal show blocks.
     */
    private void fillSystemInfo() {
        // The license button stays visible only when the license check passes and at least one
        // edition exists. A null edition list hides it as well.
        if (AppHelper.checkLicense(Main.getSecondaryConnection())) {
            ArrayList editions = EditionManager.getEditions();
            if (editions == null || editions.isEmpty()) {
                this.licenseButton.setVisible(false);
            }
        } else {
            this.licenseButton.setVisible(false);
        }
        // Hides the whole toolbar, including the database button, in release builds.
        if (Main.isReleaseBuild()) {
            this.toolBar.setVisible(false);
        }
        new File(AppPaths.getBaseDirPath() + "nwSetup.exe");
        HtmlBuilder htmlBuilder = new HtmlBuilder(4);
        htmlBuilder.appendHeading("Programm-Informationen:");
        htmlBuilder.appendBreak();
        htmlBuilder.appendField("Java JRE-Pfad", System.getProperty("sun.boot.library.path"));
        htmlBuilder.appendField("Java-Version", (System.getProperty("java.runtime.version") + " [" + System.getProperty("os.arch") + "]"));
        htmlBuilder.appendField("VM-Options", Startup.getJvmArguments());
        htmlBuilder.appendBreak();
        // In local mode the database file path is added. In remote mode only the flag is shown.
        // The JDBC URL is shown in both modes.
        if (!Main.isRemoteMode()) {
            htmlBuilder.appendField("Netzwerkversion", "nicht aktiv");
            htmlBuilder.appendField("Genutzte Datenbank", AppPaths.getDatabasePath());
        } else {
            htmlBuilder.appendField("Netzwerkversion", "aktiv");
        }
        htmlBuilder.appendField("Datenbank-URL", AppPaths.getJdbcUrl());
        Integer[] dbVersion = AppHelper.getFirebirdVersion((DbQuery)null);
        htmlBuilder.appendBreak();
        // A version array of {11, 2} prints as "11.2". If the first element is null, "n/a" is
        // shown and the second element is not read.
        String string = dbVersion[0] == null ? "n/a" : "" + dbVersion[0] + "." + dbVersion[1];
        htmlBuilder.appendField("ODS-Version", string);
        // The displayed DB-Version comes from the "DB-Version" key of the global_version store.
        htmlBuilder.appendField("DB-Version", GlobalVersionStore.getValue(Main.getSecondaryConnection(), "global_version", "DB-Version", true));
        htmlBuilder.appendBreak();
        htmlBuilder.appendField("Druckvorlagen-Ordner", AppPaths.getSubDirPath(""));
        htmlBuilder.appendBreak();
        htmlBuilder.appendHeading("M\u00f6gliche Formate zur Datumseingabe");
        // Lists the pattern of each date format that ClassicDateFormat accepts for parsing.
        for (SimpleDateFormat simpleDateFormat : (ArrayList<SimpleDateFormat>)ClassicDateFormat.getParseFormats()) {
            htmlBuilder.appendTextLine(simpleDateFormat.toPattern());
        }
        // The HTML is applied to the pane before the log is loaded into the other tab.
        htmlBuilder.applyTo(this.infoPane);
        this.loadErrorLog();
    }

    /**
     * Reads the error log file only in release builds. In any other build, or when the read
     * returns null, the text area keeps its current text. The console handler also calls this
     * method.
     */
    final void loadErrorLog() {
        String string = null;
        if (Main.isReleaseBuild()) {
            string = FileUtils.readTextFile(AppPaths.getErrorLogFile(), null);
        }
        if (string == null) return;
        this.logArea.setText(string);
    }

}
