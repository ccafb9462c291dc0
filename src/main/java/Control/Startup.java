/*
 * Static startup helpers used by Main. loadStartIni reads start.ini and the init file for
 * getIniValue, which AppPaths.init needs, so it must run first; applyNetworkIni then feeds
 * Netzwerkversion.ini into AppPaths.configure. Backups are swapped in two steps: restoreBackup
 * places a .bck file beside the database, and activateBackup installs it before the next
 * connection, keeping a .old copy that restoreOldDatabase can bring back. The rest draws splash
 * progress, redirects System.err to error.log, and caches the locale and the local-host check.
 */
package Control;

import Control.database.Settings;
import Tools.Messages.Dialogs;
import Tools.fileutil.FileUtils;
import Tools.fileutil.NumberParser;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.SplashScreen;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public final class Startup {

    /**
     * Null until loadStartIni runs; until then getIniValue returns null for every key.
     */
    private static HashMap startIniValues;
    private static Locale currentLocale = null;
    private static Locale defaultLocale = null;
    private static boolean usingSystemLocale = true;
    /**
     * Cached result of isLocalHost; null means not yet determined.
     */
    private static Boolean localServerCache;

    private static PrintStream errorLogStream;

    
    /**
     * Truncates error.log on each start and makes it System.err, so all later error output of the
     * process goes to the file, starting with name and version. If opening fails, the message goes
     * to the previous error stream.
     */
    protected static void redirectErrorLog() {
        try {
            File ef = AppPaths.getErrorLogFile();
            if (!ef.exists()) {
                ef.createNewFile();
            }
            errorLogStream = new PrintStream(new FileOutputStream(ef, false));
            System.setErr(errorLogStream);
            System.err.println(Main.getAppInfo().getDisplayName() + " " + Main.getAppInfo().getVersion());
        } catch (IOException iox) {
            System.err.println("error.log konnte nicht erstellt werden");
        }
    }

    public static void closeErrorLog() {
        if (errorLogStream != null) {
            errorLogStream.close();
        }
    }

    /**
     * Kopiert eine gewählte Backup-Datei als .bck-Datei in das DB-Verzeichnis.
     */
    public static boolean restoreBackup(File file) {
        if (file == null) {
            return false;
        }
        String dbPath = AppPaths.getDatabasePath();

        // Requires the backup's size plus 100 MiB of free space where the database lies, e.g. a 50
        // MiB backup needs 150 MiB.
        if (file.length() + 100 * 1024 * 1024 > new File(dbPath).getFreeSpace()) {
            Dialogs.showError("Nicht genug freier Platz, um das Backup einzulesen.\n\n" + dbPath);
            return false;
        }

        // The copy is only staged as .bck; it takes effect when activateBackup runs at the next
        // start.
        boolean test = FileUtils.copyFileWithProgress(file, new File(dbPath + ".bck"), true, "Backup wird eingelesen...");
        return test;
    }

    /**
     * Überprüft, ob eine Backup-Datei wartet, überführt diese und legt eine
     * Sicherheitskopie der alten Datenbank an.
     */
    public static boolean activateBackup() {
        // Swaps in a pending backup: delete any old .old, copy the database to .old, then write
        // the .bck's bytes into the database file, which keeps its owner and permissions. Returns
        // false at the first step that fails, and true when there is no .bck.
        boolean result;
        String dbPath = AppPaths.getDatabasePath();
        File backupFile = new File(dbPath + ".bck");
        boolean exists = (backupFile.isFile());
        if (!exists) {
            // Nothing to activate
            return true;
        }
        File realDb = new File(dbPath);
        exists = (realDb.isFile());
        if (exists) {
            File tmp = new File(dbPath + ".old");
            if (tmp.isFile()) {
                result = tmp.delete();
                if (!result) {
                    return false;
                }
            }
            result = FileUtils.copyFile(realDb, tmp, false);
            if (!result) {
                return false;
            }
        }
        // With && the .bck is deleted only after a successful copy, so a failed copy leaves it in
        // place for the next start.
        result = FileUtils.copyFile(backupFile, realDb, true) && backupFile.delete();
        return (result);
    }

    /**
     * Asks before copying the .old safety copy back over the database. Returns false when there is
     * no .old, the user declines, or the copy or delete fails.
     */
    public static boolean restoreOldDatabase() {
        String dbPath = AppPaths.getDatabasePath();
        File tmp = new File(dbPath + ".old");
        if (tmp.isFile()) {
            boolean confirmed = Dialogs.confirm("Möglicherweise wurde eine ungeeignete oder beschädigte Backup-Datei eingelesen.\n"
                    + "Vor dem letzten Einlesen eines Backups wurde eine Sicherheitskopie der bis dahin verwendeten Datenbank angelegt.\n"
                    + "Soll diese Sicherheitskopie jetzt wiederhergestellt werden?\n"
                    + "Achtung: Die aktuelle Datenbank-Datei (zu der keine Verbindung aufgebaut werden konnte) geht dadurch verloren.");
            if (!confirmed) {
                return false;
            }
            File realDb = new File(dbPath);
            // Writes the copy into the database file, which keeps its owner for the server.
            boolean result = FileUtils.copyFile(tmp, realDb, true) && tmp.delete();
            if (result) {
                Dialogs.showMessage(null, "Die Sicherheitskopie, die vor dem letzten Einlesen einer\n"
                                + "Backup-Datei angelegt worden ist, wurde jetzt aktiviert.");                
            }
            return result;
        }
        return false;
    }

    public static void loadStartIni() {
        File startIniFile = new File(AppPaths.getBaseDirPath() + "start.ini");
        // The init file is loaded with the start.ini map passed in, and that result replaces
        // startIniValues. Both paths come from getBaseDirPath, which before AppPaths.init is the
        // working directory.
        startIniValues = FileUtils.loadProperties(startIniFile, (HashMap) null);
        File initFile = new File(AppPaths.getBaseDirPath() + "init");
        startIniValues = FileUtils.loadProperties(initFile, startIniValues);
        // A name entry overrides the product's display name.
        String overrideName = getIniValue("name");
        if (overrideName != null) {
            Main.getAppInfo().setDisplayName(overrideName);
        }
    }

    public static String getIniValue(String key) {
        if (startIniValues == null) {
            return null;
        }
        Object val = startIniValues.get(key);
        if (val == null) {
            return null;
        }
        return (String) val;
    }

    public static void applyNetworkIni() {
        // Load "Netzwerkversion.ini" (for configuring the application as a network version)
        File iniFile = new File(AppPaths.getBaseDirPath() + "Netzwerkversion.ini");
        // Runs after AppPaths.init in Main, and when this load yields null nothing changes. Each
        // missing key arrives as null and keeps the current setting in configure.
        HashMap iniValues = FileUtils.loadProperties(iniFile, (HashMap) null);
        if (iniValues == null) {
            return;
        }
        AppPaths.configure((String) iniValues.get("HOST"), (String) iniValues.get("PATH"),
                (String) iniValues.get("DB"), (String) iniValues.get("USER"), (String) iniValues.get("PW"));
    }

    public static void hideSplash() {
        SplashScreen splash = SplashScreen.getSplashScreen();
        if (splash != null) {
            splash.close();
        }
    }

    public static void drawSplashProgress(int val, int max, String message, String task) {
        try {
            SplashScreen splash = SplashScreen.getSplashScreen();
            if (splash == null) {
                return;
            }
            Graphics2D g = splash.createGraphics();
            Dimension size = splash.getSize();

            // clear the old text
            g.setComposite(AlphaComposite.Clear);
            // Clears the whole splash overlay so the previous message doesn't show through the new
            // one.
            g.fillRect(0, 0, size.width, size.height);
            g.setPaintMode();
            g.setFont(g.getFont().deriveFont(Font.BOLD));
            g.setColor(Color.WHITE);
            g.drawString(message, 40, 200);

            // The task line appears only once val is positive.
            if (val > 0) {
                g.drawString(task + " " + val + " von " + max + " ...", 40, 215);
            }

            // Skipped when max is 0, which also avoids dividing by zero. Integer math, e.g. val 3
            // and max 8: 3*100/8 = 37 %, and the bar is 37*160/100 = 59 of 160 pixels.
            if (max > 0) {
                int filledPercent = val * 100 / max;
                g.fillRect(60, 220, filledPercent * 160 / 100, 12);
                g.setColor(Color.WHITE);
                g.draw3DRect(60, 219, 160, 12, true);
                g.drawString(filledPercent + " %", 65, 160);                
            }

            // update the splash screen
            splash.update();
        } catch (Exception xc) {
            // Drawing errors are printed and never stop startup.
            xc.printStackTrace();
        }
    }

    public static Locale getDefaultLocale() {
        if (defaultLocale == null) {
            defaultLocale = Locale.getDefault();
        }
        return defaultLocale;
    }

    /**
     * Reads the Locale setting once and caches it, matching the stored text against each available
     * locale's toString, such as "de_DE". If nothing matches, currentLocale stays null, null is
     * returned and the lookup repeats on the next call. No stored value selects the system
     * default.
     */
    public static Locale getCurrentLocale() {
        if (defaultLocale == null) {
            getDefaultLocale();
        }
        if (currentLocale == null) {
            String stCurrent = Settings.getGlobalString("Locale", true);
            if (stCurrent != null) {
                for (Locale l : Locale.getAvailableLocales()) {
                    if (stCurrent.equals(l.toString())) {
                        currentLocale = l;
                        usingSystemLocale = false;
                        break;
                    }
                }
            } else {
                currentLocale = Locale.getDefault();
                usingSystemLocale = true;
            }
        }
        return currentLocale;
    }

    public static boolean isSystemLocale() {
        return (usingSystemLocale);
    }

    public static void setLocale(Locale l) {
        // Null removes the stored setting and clears the cache, so the next getCurrentLocale reads
        // the setting again; usingSystemLocale is left unchanged in that case.
        if (l == null) {
            Settings.removeGlobalSetting("Locale");
        } else {
            Settings.persist("Locale", l.toString());
            usingSystemLocale = false;
        }
        currentLocale = l;
    }

    public static Dimension getMaxWindowSize() {
        // max_w and max_h can only shrink the screen size: on a 1920x1080 screen, max_w 1280 gives
        // 1280x1080. Values of zero or less, or above the screen size, are ignored.
        int maxW = NumberParser.parseInt(getIniValue("max_w"));
        int maxH = NumberParser.parseInt(getIniValue("max_h"));
        Dimension size = Toolkit.getDefaultToolkit().getScreenSize();
        if ((maxW > 0) && (maxW < size.width)) {
            size.width = maxW;
        }
        if ((maxH > 0) && (maxH < size.height)) {
            size.height = maxH;
        }
        return size;
    }

    public static boolean isLocalHost() {
        // Compares the database host with loopback and with this machine's address. The result is
        // cached, but a lookup failure returns false without caching, so the next call tries
        // again.
        if (localServerCache == null) {
            String svName = AppPaths.getDbHost();
            try {
                InetAddress server = InetAddress.getByName(svName);
                String ipServer = server.getHostAddress();
                String localIp = InetAddress.getLocalHost().getHostAddress();
                localServerCache = server.isLoopbackAddress() || ipServer.equalsIgnoreCase(localIp);
            } catch (Exception exc) {
                return false;
            }
        }
        return localServerCache;
    }

    public static String getJvmArguments() {
        RuntimeMXBean RuntimemxBean = ManagementFactory.getRuntimeMXBean();
        List<String> arguments = RuntimemxBean.getInputArguments();
        // String form of the list, e.g. "[-Xmx512m, -Dfile.encoding=UTF-8]".
        return String.valueOf(arguments);
    }

}
