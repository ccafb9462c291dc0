package settings.store;

import Control.Main;
import Control.database.DbQuery;
import Control.database.QueryBuilder;

import Tools.fileutil.NumberParser;

public final class SettingsStore {

    private static QueryBuilder settingsRecord = new QueryBuilder();

    /**
     * Speichert ein neues Setting oder überschreibt einen vorhandenen Wert
     * @param userId Die Benutzer-ID, für die diese Einstellung gilt
     * @param name Der Name des Settings
     * @param value Der Wert, auf den das Setting gesetzt wird
     */
    public static void saveSetting(int userId, String name, String value) {
        DbQuery query = Main.getConnection().copy();
        int recordid = -1;
        // Hochkommas im Namen verdoppeln, damit sie das SQL nicht aufbrechen
        query.setSql("SELECT id FROM settings WHERE userid=" + userId + " AND name='" + String.valueOf(name).replace("'", "''") + "'");
        query.execSql();
        if (query.next()) {
            recordid = query.getIntByName("id");
        }
        // Einstellungsdatensatz speichern
        settingsRecord.beginSave("settings", recordid); // 'recordid' enthält entweder die ID des Datensatzes, der überschrieben werden soll (wenn es schon einen Datensatz für dieses Setting und diesen Benutzer gibt) oder Wert -1
        settingsRecord.setInt("userid", userId);
        settingsRecord.addUpdateString("name", name);
        settingsRecord.addUpdateString("val", value);
        settingsRecord.save();
        query.executeRecord(settingsRecord);
        // Verbindung schließen
        query.close();
    }

    /**
     * Speichert einen boolschen Wert als Setting
     * @param userId Die Benutzer-ID, für die diese Einstellung gilt
     * @param name Der Name des Settings
     * @param value Der Wert, auf den das Setting gesetzt wird
     */
    public static void saveBooleanSetting(int userId, String name, boolean value) {
        String v = "0";
        if (value) {
            v = "1";
        }
        saveSetting(userId, name, v);
    }

    /**
     * Ruft den Wert einer Text-Einstellung ab
     * @param userId Die Benutzer-ID, für die diese Einstellung gilt
     * @param name Der Name des Settings
     * @return Wert der Einstellung
     */
    public static String getSetting(int userId, String name) {
        // Verbindung öffnen
        DbQuery query = Main.getConnection().copy();
        query.setSql("SELECT val FROM settings WHERE userid=" + userId + " AND name='" + String.valueOf(name).replace("'", "''") + "'");
        query.execSql();
        String value = query.next() ? query.getString("val") : "";
        // Verbindung schließen
        query.close();
        return value;
    }

    /**
     * Ruft den Wert einer boolschen Einstellung ab
     * @param userId Die Benutzer-ID, für die diese Einstellung gilt
     * @param name Der Name des Settings
     * @param defaultVal Der Rückgabe-Wert, wenn ein anderer Wert als 0 oder 1 gefunden wird
     * @return Wert der Einstellung
     */
    public static boolean getBooleanSetting(int userId, String name, boolean defaultVal) {
        String value = getSetting(userId, name);
        if (value.equals("0")) {
            return false;
        } else if (value.equals("1")) {
            return true;
        } else {
            return defaultVal;
        }
    }

    /**
     * Ruft den Wert einer ganzzahligen Einstellung ab
     * @param userId Die Benutzer-ID, für die diese Einstellung gilt
     * @param name Der Name des Settings
     * @return Wert der Einstellung
     */
    public static int getIntSetting(int userId, String name) {
        String value = getSetting(userId, name);
        if (value == null) {
            return 0;
        } else {
            return NumberParser.parseInt(value);
        }
    }
}
