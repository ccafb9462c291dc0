/*
 * Stores named settings as rows of the SETTINGS table with NAME, VAL and USERID, where USERID 0
 * marks global values and the session id marks per-user values. Reads go through the shared
 * secondary connection; writes use a copied connection that looks up an existing row id and saves
 * through a QueryBuilder. Booleans are written as "1" and "0". The in-memory cache is used by
 * getBoolean, getString and setValue only; persist, saveUserValue and the remove methods leave it
 * as it is.
 */
package Control.database;

import Control.Main;
import Tools.calendar.CalendarView;

import java.util.Calendar;
import java.util.HashMap;

public final class Settings {
	/**
	 * Holds Boolean values from getBoolean and String values from getString under the same key
	 * space.
	 */
	private static HashMap cache = new HashMap();
	
	public static String typeSearchKey = "TypeSearch";
	public static String showStartUpKey = "ShowStartUp";
	public static String sortAlphaNumKey = "SortAlphaNum";

	public static boolean isTypeSearchEnabled() {
		return getBoolean(typeSearchKey, true);
	}
	
	public static boolean getBoolean(String key, boolean b) {
		Object val;
		
		// Once a Boolean is cached, later database changes are not seen; a key cached as a String
		// is read again and overwritten with a Boolean.
		if (!((val = cache.get(key)) instanceof Boolean)) {
			val = getGlobalBoolean(key, b);
			cache.put(key, val);
		}
		
		return (boolean)val;
	}
	
	public static String getString(String key) {
		Object val = null;
		String str = null;
		
		if (key == null) return null;
		// A cached non-String value, such as a Boolean from getBoolean, returns null without a
		// database read. A missing row caches null, so that key is queried again on every call.
		if ((val = cache.get(key)) instanceof String) {
			str = String.valueOf(val);
		} else if (val == null) {
			str = getGlobalString(key, true);
			cache.put(key, str);
		}
		
		return str;
	}
	
	public static void setValue(String name, Object value) {
		Object val;
		
		// equals also compares types, so Boolean.TRUE does not match a cached "1" and is written
		// again.
		if ((val = cache.get(name)) != null && val.equals(value)) return;
	
		cache.put(name, value);
		persist(name, value);
	}

	/**
	 * Writes a global row without touching the cache; a Calendar is stored as an SQL date string.
	 */
	public static void persist(String name, Object value) {
		Calendar cal;
		
		if (value instanceof Boolean) {
			if ((Boolean)value) value = "1";
			else value = "0";
		} else if (value instanceof Calendar) {
			cal = (Calendar)value;
			value = CalendarView.formatSqlDate(cal);
		}
		
		writeRow(name, String.valueOf(value), 0);
	}
	
	public static void saveUserValue(String key, Object val) {
		if (val instanceof Boolean) {
			if ((Boolean)val) {
				val = "1";
			} else {
				val = "0";
			}
		}
		
		writeRow(key, String.valueOf(val), Main.getSessionId());
	}

	/**
	 * settingsId stays -1 when no row with this name and user exists; beginSave receives it either
	 * way.
	 */
	private static void writeRow(String name, String value, int userId) {
		DbQuery dbs;
		QueryBuilder rsPanel;
		int settingsId = -1;
		
		dbs = Main.getConnection().copy();
		try {
			rsPanel = new QueryBuilder();
			dbs.setSql(new StringBuilder("SELECT id FROM SETTINGS WHERE NAME = '")
					.append(DbQuery.escapeQuotes(name)).append("' AND USERID=").append(userId).toString());
			dbs.execSql();
			if (dbs.next()) {
				settingsId = dbs.getIntByName("id");
			}
			rsPanel.beginSave("SETTINGS", settingsId);
			rsPanel.addUpdateString("NAME", name);
			rsPanel.addUpdateString("VAL", value);
			rsPanel.setInt("USERID", userId);
			rsPanel.save();
			dbs.executeRecord(rsPanel);
		} finally {
			dbs.close();
		}
	}
	
	public static String getGlobalString(String name, boolean showDefaultWhenMissing) {
		return readRow(name, 0, showDefaultWhenMissing);
	}
	
	public static Calendar getCalendar(String key) {
		return CalendarView.parseSqlDate(readRow(key, 0, true));
	}
	
	public static boolean getUserBoolean(String key, boolean defaultIfMissing) {
		String val;
		val = readRow(key, Main.getSessionId(), true);
		if (val == null) return defaultIfMissing;
		else if (val.equals("1")) return true;
		return false;
	}
	
	public static boolean getGlobalBoolean(String name, boolean defaultIfMissing) {
		String val = readRow(name, 0, true);
		
		if (val == null) return defaultIfMissing;
		else if (val.equals("1")) return true;
		return false;
	}
	
	public static String getUserString(String key) {
		return readRow(key, Main.getSessionId(), false);
	}
	
	public static String getUserStringOrDefault(String key, boolean showDefault) {
		return readRow(key, Main.getSessionId(), showDefault);
	}
	
	// Returns null for a missing row if showDefaultWhenMissing is set, otherwise an empty string.
	private static String readRow(String name, int userId, boolean showDefaultWhenMissing) {
		DbQuery dbs;
		String value = null;
		
		dbs = Main.getSecondaryConnection();
		dbs.setSql(new StringBuilder("SELECT VAL FROM SETTINGS WHERE USERID=")
				.append(userId)
				.append(" AND NAME = '")
				.append(DbQuery.escapeQuotes(name))
				.append("'")
				.toString());
		dbs.execSql();
	
		if (dbs.next()) {
			value = dbs.getString("val");
		}

		if (value == null && !showDefaultWhenMissing) {
			return new String();
		} else {
			return value;
		}
	}
	
	public static void removeUserSetting(String key) {
		deleteRow(key, Main.getSessionId());
	}
	
	public static void removeGlobalSetting(String key) {
		deleteRow(key, 0);
	}
	
	/**
	 * Removes the row only; a cached value stays, so getBoolean and getString can still return it.
	 */
	private static void deleteRow(String name, int userId) {
		DbQuery dbs;
		
		dbs = Main.getSecondaryConnection();
		dbs.setSql(new StringBuilder("DELETE FROM SETTINGS WHERE USERID=")
				.append(userId)
				.append(" AND NAME = '")
				.append(DbQuery.escapeQuotes(name))
				.append("'")
				.toString());
		dbs.execSql();
	}
}
