package Tools.variablefields;

import Control.Main;
import Control.database.DbQuery;

import java.util.ArrayList;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Ein Eintrag für ein variables Feld
 */
public final class VariableEntry {

    /** ID des Feldes */
    public int type; // welches Feld
    /** Position des Eintrags */
    public int position;
    /** Freier Name des Feldes */
    public String name;
    /** Auswahl-Key des Feldes */
    public String key;
    /** Freie Eingabe */
    public String value;

    /** ID des Eintrags in VARIABLE_DATEN */
    public int databaseId;

//---------------------------------------------------------------

    /**
     * Speichert den Namensschlüssel dieses Variablen-Feldes in der Datenbank.
     */
    public final void saveEntry() {
        // addField returns the field ID, which replaces type. DeleteListener and SuggestListener
        // read type afterwards, so after a rename they work on the ID that addField returned.
        type = VariableFieldStore.addField(type, name, key);
    }

    /**
     * Liefert das Label, das angezeigt werden soll (lokalisiert).
     * @return
     */
    public final String getLabel() {
        // The bundle is looked up on every call. A key with no translation falls back to the raw
        // key.
        ResourceBundle bundle = ResourceBundle.getBundle("Modules.Collector.GUI.CollectorStrings");
        try {
            return bundle.getString(key); // nach außen immer lokalisiert
        } catch (MissingResourceException ex) {
            return key; // ohne Übersetzung den Key selbst anzeigen
        }
    }

//---------------------------------------------------------------

    /**
     * Löscht einen Eintrag direkt aus der Datenbank.
     * @param id
     */
    public static void deleteById(int id) {
        final DbQuery db = Main.getSecondaryConnection();
        // Removes exactly one stored value row, matched by its databaseId.
        db.executeSql("DELETE FROM VARIABLE_DATEN WHERE id=" + id);
    }

    /**
     * Löscht alle Einträge dieses Types aus der Datenbank.
     * @param type
     */
    public static void deleteAllFor(String fieldName, int type) {
		// Loads the entries one by one and deletes each of them by its own ID. If nothing is
		// found, nothing is deleted.
		ArrayList<VariableEntry> fields = VariableFieldStore.loadFields(fieldName, type);
        for (VariableEntry entry : fields) {
            deleteById(entry.databaseId);
        }
    }

//---------------------------------------------------------------

    @Override
    public final String toString() {
        // Examples: label "Farbe" with value "rot" gives "Farbe: rot". Label "Farbe:" also gives
        // "Farbe: rot". A null or empty value gives just the label.
        String s = getLabel();
        if (value != null && !value.isEmpty()) {
            // Doppelpunkt vielleicht schon enthalten?
            if (!s.endsWith(":")) {
                s += ":";
            }
            s += (" " + value);
        }
        return s;
    }

    public final boolean isBlank() {
        // Blank only if the entry was never stored (databaseId <= 0) and its value is null or
        // whitespace. A stored entry is never blank, even when empty.
        return (databaseId <= 0 && (value == null || value.trim().isEmpty()));
    }
}
