package Control;

import Control.database.DbQuery;
import Tools.Classic.ClassicDateFormat;
import Tools.fileutil.DatabaseUpdater;
import Tools.variablefields.VariableFieldStore;
import app.main.MainFrame;
import gui.useraccounts.LoginDialog;
import app.model.ProductType;

import javax.swing.SwingUtilities;

/**
 * Process-wide state lives in statics, so the constructor must have run before getConnection,
 * getSessionId or getSecondaryConnection are used.
 */
public class Main {


    private static final ProductType appInfo = ProductType.NEWSLETTER;

    private static boolean releaseBuild = true;

    private static DbQuery connection;
    private static DbQuery secondaryConnection;

    private static int sessionId;

    private static boolean remoteMode = false;

    private static final VariableFieldStore messageBox = appInfo.getDataStore();

    /**
     * Order matters: start.ini is read before AppPaths.init, which looks up "userdir", "print" and
     * "templates"; network settings then decide remote mode before the connection is built.
     */
    public Main() {

        // Determine if this is a release build or development build
        if (!releaseBuild) {
            EditionManager.setEdition(0);
        }

        // Read the initial configuration settings
        Startup.loadStartIni();

        // Use the legacy merge sort implementation
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");

        // Initialise path handling
        AppPaths.init();

        // Apply network settings
        Startup.applyNetworkIni();

        // Offer network setup if available
        if (!remoteMode) AppPaths.runNetworkSetup();

        // Clear the temp directory
        if (releaseBuild) {
            AppPaths.clearTempDir();
        }

        // PrintStream to error.log
        if (releaseBuild) Startup.redirectErrorLog();

        // Only a local release build switches the host to "embedded"; in remote mode the host from
        // Netzwerkversion.ini is kept.
        if (releaseBuild && !remoteMode) {
            AppPaths.useEmbeddedDatabase();
        }

        // Must run before connecting, because it writes a pending .bck file into the database
        // file.
        Startup.activateBackup();

        // Establish database connection
        Startup.drawSplashProgress(0, 0, "Datenbank-Verbindung aufbauen...", null);
        connection = new DbQuery();
        connection.setDatabasePath(AppPaths.getDatabasePath());
        connection.setUrl(AppPaths.getJdbcUrl());
        connection.setCredentials(AppPaths.getDbUser(), AppPaths.getDbPassword());
        connection.connect(false);

        // Run database updates
        DatabaseUpdater.runUpdates();

        // Select user
        sessionId = LoginDialog.selectUser(connection);

        ClassicDateFormat.init();

        // Unabhängig von Threads sichere Initialisierung der GUI (Laden der Settings)
        SwingUtilities.invokeLater(new StartupTask(this));
    }

    // Programmeinstiegspunkt
    public static void main(String[] args) {

        // Only "norelease" is recognised, case-insensitively; it has to be parsed before new
        // Main() because the constructor reads releaseBuild.
        for (int i = 0; i < args.length; i++) {
            String arg = args[i];
            if (arg.equalsIgnoreCase("norelease")) {
                Main.releaseBuild = false;
            }
        }

        new Main();

    }

    /**
     * Closes both connections, then ends the JVM with status 0.
     */
    public static void shutdown() {
        if (connection != null) {
            connection.close();
        }
        if (secondaryConnection != null) {
            secondaryConnection.close();
        }
        System.exit(0);
    }

    public static String getBaseDir() {
        return AppPaths.getBaseDirPath();
    }

    public static String getHelpPath(String helpfile) {
        return (AppPaths.getBaseDirPath() + "help" + java.io.File.separator + helpfile);
    }

    public static DbQuery getConnection() {
        return connection;
    }

    /**
     * Lazily copies the primary connection on first use, so the constructor must already have
     * created it.
     */
    public static DbQuery getSecondaryConnection() {
        if (secondaryConnection == null) secondaryConnection = connection.copy();
        return secondaryConnection;
    }

    public static int getSessionId() {
        return sessionId;
    }

    public static MainFrame getAppContext() {
        return MainFrame.getInstance();
    }

    /**
     * Lays out and repaints the main window again, e.g. after a module added components.
     */
    public static void refreshUi() {
        MainFrame frame = getAppContext();
        if (frame != null) {
            frame.validate();
            frame.repaint();
        }
    }

    public static VariableFieldStore getMessageBox() {
        return messageBox;
    }

    public static ProductType getAppInfo() {
        return appInfo;
    }

    public static boolean isReleaseBuild() {
        return releaseBuild;
    }

    public static boolean isRemoteMode() {
        return remoteMode;
    }

    public static void setRemoteMode(boolean mode) {
        Main.remoteMode = mode;
    }

}
