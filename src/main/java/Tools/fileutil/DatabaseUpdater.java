/*
 * Brings the database forward by reading the stored DB-Version from global_version and then
 * applying the numbered scripts in update.zip one after another. runUpdates drives the loop and
 * stops at the first version with no script. applyVersion loads one script and records its number
 * only after executeScript has run it. executeScript splits the script on "---" and runs each part
 * on the secondary connection while advancing the splash progress bar.
 */
package Tools.fileutil;

import Control.AppPaths;
import Control.Main;
import Control.Startup;
import Control.database.DbQuery;
import config.GlobalVersionStore;

import java.io.File;

/**
 * Wendet fortlaufende Datenbank-Updates aus update.zip an.
 */
public final class DatabaseUpdater {
	private static boolean initialized = false;

	public static boolean applyVersion(DbQuery dbQuery, int version, boolean technik) {
		File file;
		String scriptText;
		String prefix = "";
		
		// Scripts for the TECHNIK.FDB database carry a T prefix, so version 12 reads the entry
		// "T12.dbu" instead of "12.dbu".
		if(technik) {
			prefix = "T";
		}
		file = new File(AppPaths.getBaseDirPath()+"update.zip");
		scriptText = FileUtils.readZipEntry(file, prefix+(version)+".dbu");
		// A missing entry returns false, and that ends the loop in runUpdates.
		if(scriptText == null) {
			return false;
		}
		executeScript(scriptText, version);
		GlobalVersionStore.setValue(dbQuery, "global_version", "DB-Version", String.valueOf(version), "aktuelle DB-Version");
		return true;
	}
	/**
	 * Fuehrt die einzelnen Befehle eines Update-Skripts aus.
	 */
	private static void executeScript(String script, int version) {
		if(StringUtils.isBlank(script)) {
			return;
		}
		DbQuery dbQuery = Main.getSecondaryConnection();
		String[] values = script.split("---"); // Trennt alle Befehle die mit --- beendet werden
		int counter = 0;
		for(String value : values) {
			Startup.drawSplashProgress(counter++, values.length, "Datenbank wird aktualisiert (Update auf Version "+(version)+")", "Update");
			dbQuery.executeQuery(value.trim());
				try {
					// Pauses 250 ms after each statement; an interrupt is swallowed.
					Thread.sleep(250);
				} catch (Exception e) {
				}
		}
	}
	// Aktuelle DB-Version lesen und alle folgenden Updates einspielen
	public static void runUpdates() {
		DbQuery dbQuery = Main.getSecondaryConnection();
		dbQuery.executeQuery("SELECT wert FROM global_version WHERE feld='DB-Version'");
		// With no row the version counts as 0, so the first script applied is 1.
		int version = (dbQuery.next()) ? dbQuery.getIntByName("wert") : 0;
		boolean updateOK = true;
		// A stored -1 stops the program before any update is applied.
		if(version == -1) {
			System.err.println("Update-DB=-1");
			System.exit(0);
		}
		boolean technik = Main.getAppInfo().getDbFileName().equalsIgnoreCase("TECHNIK.FDB");
		version = version+1;
		// If the stored version is 5, this tries 6, 7 and onward until one entry is absent.
		while(updateOK) {
			updateOK = applyVersion(dbQuery, version, technik);
			version = version+1;
		}
	}
}
