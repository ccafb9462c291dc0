/*
 * Chooses and remembers which product edition the application runs as. getEditions lists edition
 * ids and labels for whichever application name matches. loadEdition reads the current id from the
 * global version setting, or forces one for a trial, and applyKey derives an id from a key string
 * and persists it. All three write the static edition field that isEdition and getEditionName
 * read; it stays 0 until one of them or setEdition runs.
 */
package Control;

import Control.database.Settings;
import Tools.fileutil.NumberParser;
import app.animals.AnimalManager;
import app.model.ComboItem;

import java.util.ArrayList;

public final class EditionManager {
	/**
	 * Cleared only by getEditions when the Collector name matches; getEditionName returns null
	 * once it is false.
	 */
	private static boolean active = true;
	private static String versionKey = "version";
	private static int edition = 0;
	
	public static void setEdition(int edition) {
		EditionManager.edition = edition;
	}
	
	/**
	 * Ids are not in list order (Faktura lists 5 before 4), so callers must match by ComboItem id,
	 * not by index. Returns null, not an empty list, when no application name matches.
	 */
	public static ArrayList getEditions() {
		ArrayList list = new ArrayList();
		
		if (Main.getAppInfo().matchesInternalName("Breeder")) {
			list.add(new ComboItem(0, "Züchterversion"));
			list.add(new ComboItem(1, "Halterversion"));
			list.add(new ComboItem(2, "Tierzucht Pro"));
			
		} else if (Main.getAppInfo().matchesInternalName("Faktura")) {
			list.add(new ComboItem(0, "Standard-Version"));
			list.add(new ComboItem(1, "Kfz"));
			list.add(new ComboItem(5, "Handwerker"));
			list.add(new ComboItem(4, "Hausmeister"));
			list.add(new ComboItem(8, "Reparatur"));
			list.add(new ComboItem(6, "Gebäudereinigung"));
			list.add(new ComboItem(2, "Stapler"));
			list.add(new ComboItem(3, "Landtechnik"));
			list.add(new ComboItem(7, "Schienenfahrzeuge"));
			list.add(new ComboItem(9, "Gartenbau"));
			
		} else if (Main.getAppInfo().matchesInternalName("Collector")) {
			active = false;
			list.add(new ComboItem(0, "<html>SammlerScout<br>(beliebige Sammelgebiete)</html>"));
			list.add(new ComboItem(1, "<html>Verwaltung<br>(Sammelgebiet auswählen)</html>"));
		}
		
		if (list.isEmpty()) {
			return null;
		} else {
			return list;
		}
	}
	
	public static boolean isEdition(int value) {
		if (edition == value) {
			return true;
		} else {
			return false;
		}	
	}

	public static String getEditionName() {
		ArrayList list;
		
		if (!active) return null;
		
		if ((list = getEditions()) == null) return null;
		
		for (Object o : list) {
			ComboItem ci = (ComboItem)o;
			if (ci.id == edition) return ci.name;
		}
		
		return null;
	}
	
	public static int loadEdition() {
		String val;
		
		if (Main.getAppInfo().matchesInternalName("Breeder")) {
			int trialStatus = AnimalManager.getTrialStatus();
			// Trial status 1 forces edition 2 without reading the stored setting.
			if (trialStatus == 1) {
				edition = 2;
				return 2;
			}
		}
		
		// With false, a missing row gives an empty string rather than null.
		val = Settings.getGlobalString(versionKey, false);
		
		return edition = NumberParser.parseInt(val);
	}
	
	public static void applyKey(String key) {
		int e;
		
		e = parseKey(key);
		edition = e;
		
		// Stored even when parseKey rejected the key and returned 0.
		Settings.persist(versionKey, Integer.valueOf(e));
	}
	
	// Key layout: 12 characters, then "X" and a hex number; the edition is
	// that number minus the byte sum of the first 12 characters (0..100).
	private static int parseKey(String key) {
		int ext;
		int key_int, diff;
		String key_str, key_code;
		byte b[];
		
		key_str = key.substring(0, 12);
		key_code = key.substring(12, 16);
		
		if (!key_code.startsWith("X")) return 0;
		
		key_code = key_code.replaceFirst("X", "");
		
		key_int = 0;
		b = key_str.getBytes();
		
		for (int x = 0; x < b.length;x++) {
			key_int += b[x];
		}
		
		try {
			ext = Integer.parseInt(key_code, 16);
			diff = ext - key_int;
			if (diff >= 0 && diff <= 100) return diff;
		} catch (Exception e) {
			return 0;
		}
		
		return 0;
	}
}
