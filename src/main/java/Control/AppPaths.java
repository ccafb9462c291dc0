/*
 * Resolves the files and directories the application uses from a set of static base directories,
 * and builds the JDBC URLs and credentials for the Firebird database. init fills the directory
 * fields from the working directory, the user's home directory and INI values. On release builds
 * it also copies the database and the default templates into the user directory. It runs lazily
 * from ensureDirectory on first use. Most path getters go through ensureDirectory, which creates a
 * missing directory and returns its absolute path with a trailing separator, so callers append
 * file names directly. configure and useEmbeddedDatabase change the host and database fields that
 * getJdbcUrl reads.
 */
package Control;

import Tools.Messages.Dialogs;
import Tools.fileutil.FileUtils;
import Tools.swing.AppHelper;

import java.io.File;

public final class AppPaths {

    /**
     * Installation-side directories: appDir is the JVM working directory at init, and dataDir is
     * its data subfolder holding the shipped database.
     */
    private static File appDir;
    private static File dataDir;

    private static File userHomeDir;
    /**
     * Per-user root for temp, print, templates, the error log and the user database; on
     * non-release builds it is the same as appDir.
     */
    private static File baseDir;
    private static File userDataDir;
    private static File tempDir;
    private static File helpDir;
    private static File printDir;
    private static File defaultTemplatesDir;
    private static File templatesDir;

    private static String dbUser = "SYSDBA";
    private static String dbPassword = "masterkey";
    private static String jdbcPrefix = "jdbc:firebirdsql:";
    private static String dbHost = "localhost";
    /**
     * Directory of the database on the server in remote mode. It is set only by configure and used
     * as given, without ensureDirectory.
     */
    private static String remoteDbPath;
    private static String dbFileName;

    /**
     * Becomes true on the first init call, whether explicit or through ensureDirectory.
     */
    private static boolean initialized = false;

    /**
     * The separator comes from getSubDirPath, e.g. subDir "letters" and "a.odt" give
     * "<templates>/letters/a.odt".
     */
    public static String combinePath(String subDir, String fileName) {
        return getSubDirPath(subDir) + fileName;
    }

    /**
     * Liefert den Pfad der angeforderten Druckvorlage oder null, wenn sie
     * nicht existiert.
     */
    public static File findTemplate(String subDir, String filename) {
        File test = new File(getSubDirPath(subDir) + filename);
        if (test.isFile()) {
            return test;
        } else {
            // A missing template is only logged; callers must handle the null result.
            System.err.println("Druckvorlage nicht gefunden: " + test.getAbsolutePath());
        }
        return null;
    }

    /**
     * helpDir is created if missing; the file itself is not checked.
     */
    public static File getHelpFile(String fileName) {
        return new File(ensureDirectory(helpDir) + fileName);
    }

    public static String getSubDirPath(String subDir) {
        // A null subDir maps to the templates root itself; both the root and the subdirectory are
        // created if missing.
        if (subDir == null) {
            subDir = "";
        }
        return ensureDirectory(new File(ensureDirectory(templatesDir) + subDir));
    }

    public static File getStartExe() {
        return new File(ensureDirectory(appDir) + "start.exe");
    }

    public static File getUpdateInstaller() {
        return new File(ensureDirectory(appDir) + "updateInstaller.exe");
    }

    public static String getTempDirPath() {
        return ensureDirectory(tempDir);
    }

    public static String getTempSubdirPath(String name) {
        return ensureDirectory(new File(ensureDirectory(tempDir) + name));
    }

    public static String getTempPrintPath() {
        return getTempSubdirPath("print");
    }

    public static String getPrintSubdirPath(String name) {
        return ensureDirectory(new File(ensureDirectory(printDir) + name));
    }

    public static String getPicturesPath() {
        // Gives the Pictures folder inside the temp print folder and creates both levels if they
        // are missing.
        return getTempSubdirPath("/print/Pictures");
    }

    public static String getPrintDirPath() {
        return ensureDirectory(printDir);
    }

    public static File getErrorLogFile() {
        return new File(ensureDirectory(baseDir) + "error.log");
    }

    private static String getDatabaseDir() {
        // Remote mode returns the configured server path unchanged. Otherwise a release build uses
        // userDataDir once the copy there exists, and dataDir before that. On non-release builds
        // the two are the same directory.
        if (Main.isRemoteMode()) {
            return remoteDbPath;
        }
        // Returns the directory that contains the database
        // If a database exists in a user home directory, this one shall be used
        if (databaseExists() && Main.isReleaseBuild()) {
            return ensureDirectory(userDataDir);
        } else {
            return ensureDirectory(dataDir);
        }
    }

    /**
     * In remote mode this is a path on the server, not on this machine.
     */
    public static String getDatabasePath() {
        return getDatabaseDir() + dbFileName;
    }

    public static String getBaseDirPath() {
        // Returns the application directory once initialised,
        // else the working directory of the JVM
        if (appDir != null) {
            // The fallback branch skips ensureDirectory. Calling this before init, as
            // Startup.loadStartIni does, therefore reads the working directory without starting
            // init before the INI values exist.
            return ensureDirectory(appDir);
        } else {
            File workingDir = new File(System.getProperty("user.dir"));
            return workingDir.getAbsolutePath() + File.separator;
        }
    }

    public static String getUserDirPath() {
        return ensureDirectory(baseDir);
    }

    public static File getDbFolder() {
        return new File(ensureDirectory(new File(baseDir + "DB")));
    }

    /**
     * Always the user-side location, regardless of remote mode; databaseExists checks it to decide
     * whether init must copy the database.
     */
    private static File getDatabaseFile() {
        return new File(ensureDirectory(userDataDir) + dbFileName);
    }

    public static void init() {

        // Must be set first: init itself calls ensureDirectory, which would otherwise call init
        // again without end.
        initialized = true;

        String path;
        // Everything shipped with the program (data, help, templates, executables) is found
        // relative to the JVM's working directory.
        appDir = new File(System.getProperty("user.dir") + File.separator);
        dataDir = new File(getBaseDirPath() + "data");
        helpDir = new File(getBaseDirPath() + "help");

        // FILES: Database file, temp files and other output files
        userHomeDir = new File(System.getProperty("user.home"));
        // PATH: All files under the user's home directory
        if (Main.isReleaseBuild()) {
            // Check if the user directory is explicitly configured
            path = Startup.getIniValue("userdir");
            if (path != null) {
                // A value with a colon, such as "D:\Data", is taken as an absolute path; anything
                // else, such as "Work\App", is placed under the user's home directory.
                if (path.contains(":")) {
                    baseDir = new File(path);
                } else {
                    baseDir = new File(ensureDirectory(userHomeDir) + "/" + path);
                }                
            } else {
                // Without a userdir entry, the per-user directory sits in a vendor folder under
                // home, named after the product's internal name.
                baseDir = new File(ensureDirectory(userHomeDir) + "/ExampleVendor/" + Main.getAppInfo().getInternalName());
            }
            userDataDir = new File(ensureDirectory(baseDir) + "/data");
        } else {
            baseDir = appDir;
            userDataDir = dataDir;
        }
        tempDir = new File(ensureDirectory(baseDir) + "/temp");
        // The print and templates keys replace the default folders under baseDir with the given
        // path as is.
        path = Startup.getIniValue("print");
        if (path == null) {
            printDir = new File(ensureDirectory(baseDir) + "/print");
        } else {
            printDir = new File(path);
        }
        new File(ensureDirectory(dataDir) + "/update");

        // Must be set before databaseExists below, which builds the file path from it.
        dbFileName = Main.getAppInfo().getDbFileName();

        // If template directory not explicitly configured: use the user directory
        defaultTemplatesDir = new File(getBaseDirPath() + "templates");
        path = Startup.getIniValue("templates");
        if (path == null) {
            templatesDir = new File(ensureDirectory(baseDir) + "templates");
        } else {
            templatesDir = new File(path);
        }

        // On a first release start userDataDir has no database yet, so the shipped one from the
        // installation's data folder is copied there. A failed copy is only logged and startup
        // continues.
        if (!databaseExists()) {
            // Display message
            Startup.drawSplashProgress(0, 0, "Datenbank wird eingerichtet...", null);
            // Nothing in user dir: copy database from installation dir
            System.err.println("DB im User-Dir existiert nicht, Kopie wird erstellt...");
            boolean result = FileUtils.copyFile(new File(getBaseDirPath() + "data/" + dbFileName), getDatabaseFile(), false);
            if (result) {
                System.err.println("Kopie wurde erstellt");
            } else {
                System.err.println("Kopie konnte nicht erstellt werden");
            }
        }

        // If release build, Ensure default templates are present
        if (Main.isReleaseBuild()) {
            Startup.drawSplashProgress(0, 0, "Druckvorlagen werden eingerichtet...", null);
            // Runs on every release start, copying the installation's templates folder into
            // templatesDir.
            FileUtils.copyDirectory(defaultTemplatesDir, templatesDir, false);
        }
    }

    /**
     * Acts only when nwSetup.exe is in the base directory. After the user agrees, it starts that
     * helper with the per-user directory as its argument.
     */
    public static void runNetworkSetup() {
        // Check if "nwSetup.exe" exists (needed for the network installation)
        File nwSetup = new File(getBaseDirPath() + "nwSetup.exe");
        if (nwSetup.isFile()) {
            boolean doit = AppHelper.showConfirmMessage("Netzwerk-Version", "Wollen Sie die Netzwerk-Version jetzt einrichten?");
            if (!doit) {
                // Return silently, no message
                return;
            }
            String targetDir = ensureDirectory(baseDir);
            // The trailing backslash from ensureDirectory is removed before the path is passed as
            // the command argument, e.g. "D:\Work\" becomes "D:\Work".
            if (targetDir.endsWith("\\")) {
                targetDir = targetDir.substring(0, targetDir.length() - 1);
            }
            Process p = FileUtils.execCommand(nwSetup.getAbsolutePath(), targetDir, true, true, true);
            if (p == null) {
                AppHelper.showErrorMessage(null, "Das Hilfs-Programm zur Netzwerkeinrichtung konnte nicht gestartet werden.");
                return;
            }
            // The JVM exits once the helper has started; a failed start shows an error and the
            // program goes on.
            System.exit(0);
        }
    }

    private static boolean databaseExists() {
        File db = getDatabaseFile();
        return (db.isFile());
    }

    /**
     * Returns a JDBC-URL for connecting to the database
     */
    public static String getJdbcUrl() {

        // Remote example: host "srv", path "D:\App\data\" and file "app.fdb" give
        // "jdbc:firebirdsql:srv:D:\App\data\app.fdb". remoteDbPath must therefore end with a
        // separator, which configure adds only when no DB name is given.
        if (Main.isRemoteMode()) {
            // Network mode: establish connection to the server
            StringBuilder builder = new StringBuilder();
            builder.append(jdbcPrefix);
            builder.append(dbHost + ":");
            builder.append(remoteDbPath);
            builder.append(dbFileName);
            return builder.toString();
        }

        // dbHost is "localhost" by default or "embedded" after useEmbeddedDatabase; the latter
        // yields an embedded-protocol URL to the file in getDatabaseDir.
        StringBuilder builder = new StringBuilder();
        builder.append(jdbcPrefix);
        builder.append(dbHost + ":");
        builder.append(getDatabaseDir() + dbFileName);
        return builder.toString();
    }

    /**
     * Builds a URL for a separate database file named fileName. Release builds keep a copy in
     * userDataDir and recopy it from dataDir whenever it is missing or its length differs from the
     * shipped file, returning null if that copy fails. Other builds address the file in dataDir
     * through localhost.
     */
    public static String getEmbeddedUrl(String fileName) {
        StringBuilder builder = new StringBuilder();
        builder.append("jdbc:firebirdsql:");
        // If release build, copy database to userdir if needed and use embedded protocol
        File target;
        if (Main.isReleaseBuild()) {
            builder.append("embedded:");
            target = new File(ensureDirectory(userDataDir) + File.separator + fileName);
            File source = new File(ensureDirectory(dataDir) + File.separator + fileName);
            if (!target.isFile() || target.length() != source.length()) {
                if (!FileUtils.copyFile(source, target, true)) {
                    return null;
                }
            }
        } else {
            builder.append("localhost:");
            target = new File(ensureDirectory(dataDir) + File.separator + fileName);
        }
        builder.append(target.getAbsolutePath());
        return builder.toString();
    }

    /**
     * Switches the local URL in getJdbcUrl to the embedded protocol; Main calls it only for
     * release builds outside remote mode.
     */
    public static void useEmbeddedDatabase() {
        jdbcPrefix = "jdbc:firebirdsql:";
        dbHost = "embedded";
    }

    /**
     * Applies values from the network INI, and each null argument leaves the current value. A
     * non-null host alone switches the application into remote mode.
     */
    public static void configure(String host, String dbPath, String dbName, String user, String pw) {
        if (host != null) {
            AppPaths.dbHost = host;
            Main.setRemoteMode(true);
        }
        if (dbName != null) {
            AppPaths.dbFileName = dbName;
        }
        if (user != null) {
            AppPaths.dbUser = user;
        }
        if (pw != null) {
            AppPaths.dbPassword = pw;
        }
        if (dbPath != null) {
            // Example: "\\srv\App" without a DB name becomes "\\srv\App\data\"; with a name the
            // path is used unchanged.
            if (dbName == null) {
                // PATH == DIRECTORY, add 'data\'
                dbPath += "\\data\\";
            }
            AppPaths.remoteDbPath = dbPath;
        }
    }

    public static String getDbUser() {
        return dbUser;
    }

    public static String getDbPassword() {
        return dbPassword;
    }

    /**
     * Central path helper: runs init on first use, creates the directory with its parents when
     * missing and returns its absolute path plus a separator. A null directory shows an error and
     * exits. A failed mkdirs is only logged, and the path is still returned.
     */
    private static String ensureDirectory(File dir) {

        if (!initialized) init();

        if (dir == null) {

            System.err.println("Directory nicht initialisiert");
            Exception e = new Exception("Dir Init Exc");
            e.printStackTrace();
            Dialogs.showError("ERROR");
            System.exit(0);

        }
        if (!dir.isDirectory()) {
            System.out.println("Directory wird angelegt: " + dir.getAbsolutePath());
            boolean result = dir.mkdirs();
            if (!result) {
                System.err.println("Directory konnte nicht angelegt werden.");
            }
        }
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * Hands tempDir to FileUtils.deleteDirectory; Main calls it once per release start.
     */
    public static void clearTempDir() {
        FileUtils.deleteDirectory(tempDir, true);
    }

    public static String getDbHost() {
        return dbHost;
    }

}
