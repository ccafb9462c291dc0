package Tools.variablefields;

import Control.Main;
import Control.database.DbQuery;
import Control.database.QueryBuilder;
import Control.database.RecordWriter;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.ImageIcon;

/**
 * Stellt globale Funktionen zum Speichern und Laden von Feldern zur Verfügung.
 */
public class VariableFieldStore {

	/**
	 * lädt alle Felder zum gegebenen Ident und, sofern eine Item-Id
	 * angegeben wurde, deren Werte für dieses Item.
	 * @param ident Objekt-Kategorie
	 * @param itemId Id des Items oder 0
	 * @return ArrayList mit mehreren VariableEntry-Objekten oder null, wenn
	 * kein Ident angegeben wurde
	 */
	public static ArrayList loadFields(String ident, int itemId) {
		// A null or empty ident returns null, and callers must check for it.
		if (ident == null) {
			return null;
		} else if (ident.isEmpty()) {
			return null;
		} else {
			ArrayList entries = new ArrayList();
			// zunächst die einzelnen Felder auslesen
			DbQuery rs = Main.getSecondaryConnection();
			// Single quotes are doubled so the ident stays one SQL literal. For example, a'b
			// becomes 'a''b'.
			rs.executeQuery("SELECT * FROM VARIABLE_FELDER WHERE ident='" +
					ident.replace("'", "''") + "' ORDER BY ordernr ASC");
			while (rs.next()) {
				VariableEntry entry = new VariableEntry();
				// type holds the field id, key the field name and name the ident.
				entry.type = rs.getIntByName("id");
				entry.key = rs.getString("feldname");
				entry.name = rs.getString("ident");
				rs.getIntByName("ordernr");
				entries.add(entry);
			}
			// jetzt den Wert zu jedem Feld auslesen, sofern eine Item-Id
			// angegeben wurde
			if  (itemId > 0) {
				for (int i = 0; i < entries.size(); i++) {
					VariableEntry entry = (VariableEntry) entries.get(i);
					rs.executeQuery("SELECT * FROM VARIABLE_DATEN WHERE id_feld=" +
							entry.type + " AND id_item=" + itemId);
					// Only the first matching row is used.
					if (rs.next()) {
						entry.value = rs.getString("daten");
						entry.databaseId = rs.getIntByName("id");
						// in der position wird die Id des Items gespeichert
						entry.position = rs.getIntByName("id_item");
					}
				}
			}
			return entries;
		}
	}

	/**
	 * fügt ein neues Feld nach den übergebenen Informationen in der Datenbank ein
	 * @param id Id (gegeben, wenn vorhanden)
	 * @param ident Ident
	 * @param key Name des Feldes
	 * @return Id des eingefügten oder geänderten Datensatzes
	 */
	public static int addField(int id, String ident, String key) {
		if (ident == null) {
			return -1;
		} else if (ident.isEmpty()) {
			return -1;
		} else {
			// Both 0 and -1 mean insert a new record.
			if (id == 0)
			 {
				id = -1;
			}
			DbQuery rs = Main.getSecondaryConnection();
			QueryBuilder query = new QueryBuilder();
			query.beginSave("VARIABLE_FELDER", id);
			query.addUpdateString("ident", ident);
			query.addUpdateString("feldname", key);
			// wenn ein neuer Eintrag hinzugefügt wird, finden wir heraus,
			// welcher Werte für ORDERNR nötig ist, um ihn ans Ende Liste der
			// Felder zu hängen
			if (id == -1) {
				// For example, a highest ORDERNR of 4 gives the new field 5. When the ident has no
				// fields yet, ordernr is not set at all.
				rs.setSql("SELECT FIRST 1 ORDERNR FROM VARIABLE_FELDER " +
						"WHERE ident='" + ident.replace("'", "''") + "' ORDER BY ORDERNR DESC");
				rs.execSql();
				if (rs.next()) {
					int orderNumber = rs.getIntByName("ordernr");
					orderNumber++;
					query.setInt("ordernr", orderNumber);
				}
			}
			query.save();
			rs.executeRecord(query);
			// The id is read after executeRecord, so for an insert it is the new key.
			id = query.getId();
			return id;
		}
	}

	/**
	 * speichert eine ArrayList mit VariableEntry-Objekten und die zugehörige
	 * id (Id des Items, für das diese Felder stehen).
	 * @param variables ArrayList mit VariableEntry-Objekten
	 * @param id id (Item-Id)
	 */
	public static void saveFields(ArrayList variables, int id) {
		// A null or empty list writes nothing.
		if (variables != null) {
			if (!variables.isEmpty()) {
				// für jede enthaltene VariableEntry-Instanz RecordWriter verwenden
				for (int i = 0; i < variables.size(); i++) {
					VariableEntry entry = (VariableEntry) variables.get(i);
					if (entry != null) {
						// Entries for which isBlank is true are skipped entirely.
						if (!entry.isBlank()) {
							entry.value = entry.value.trim();
							// wenn Datensatz schon vorhanden aber der Wert leer ist,
							// Datensatz löschen
							if (entry.databaseId > 0 && entry.value.isEmpty()) {
								VariableEntry.deleteById(entry.databaseId);
								entry.databaseId = 0;
								continue;
							}
							// The item id travels in position into id_item.
							entry.position = id;
							RecordWriter writer = new RecordWriter(entry.databaseId, "VARIABLE_DATEN");
							writer.setValue("id_feld", entry.type);
							// Text über 1000 Zeichen kürzen
							if (entry.value.length() > 1000) {
								entry.value = entry.value.substring(0,999).trim();
							}
							writer.setValue("daten", entry.value);
							writer.setValue("id_item", entry.position);
							// Daten speichern
							entry.databaseId = writer.execute();
						}
					}
				}
			}
		}
	}

	/**
	 * lädt die Felder mit Inhalt für die gegebene Item-Id.<br>
	 * Verwendet dazu die Methode loadFields, um aus dieser Liste nur die
	 * Einträge mit Feld und Wert in die neue Liste zu übernehmen
	 * @param identifier Objekt-Kategorie
	 * @param id objekt-Id bzw. tag
	 * @return ArrayList mit erzeugten und gefüllten Objekten des Typs
	 * VariableEntry
	 */
	public static ArrayList loadFilledFields(String identifier, int id) {
		ArrayList fields;
		fields = VariableFieldStore.loadFields(identifier, id);
		// Only entries with both a non-empty name and a non-empty value are kept. The order stays
		// as loaded.
		if (fields == null) {
			return null;
		} else {
			ArrayList entries = new ArrayList();
			// die einzelnen Einträge durchsuchen und bei Übereinstimmung
			// in die neue Liste übernehmen
			Iterator iterator = fields.iterator();
			while (iterator.hasNext()) {
				VariableEntry entry = (VariableEntry) iterator.next();
				if (entry != null) {
					if (entry.key != null) {
						if (entry.value != null) {
							if (!entry.key.isEmpty()) {
								if (!entry.value.isEmpty()) {
									entries.add(entry);
								}
							}
						}
					}
				}
			}
			return entries;
		}
	}

	/**
	 * sucht in der gewählten Instanz nach einem Feld mit Namen 'key' und
	 * gibt es als VariableEntry-Objekt zurück.
	 * @param ident Objekt-Kategorie
	 * @param id Objekt-Id bzw. tag
	 * @param key Feldname
	 * @return null, wenn kein Ergebnis vorhanden oder ein VariableEntry-Objekt
	 */
	public static VariableEntry findField(String ident, int id, String key) {
		ArrayList fields;
		fields = VariableFieldStore.loadFields(ident, id);
		if (fields == null) {
			return null;
		} else {
			Iterator iterator = fields.iterator();
			while (iterator.hasNext()) {
				VariableEntry entry = (VariableEntry) iterator.next();
				// Names are compared ignoring case. The first match in ORDERNR order wins, and the
				// entry is returned even if it has no value.
				if (entry.key.equalsIgnoreCase(key)) {
					return entry;
				}
			}
			return null;
		}
	}

	/**
	 * sucht in der gewählten Instanz nach einem Feld mit Namen 'key' und
	 * gibt den Wert des Feldes als String direkt zurück.<br>
	 * null, wenn kein Objekt vorhanden.
	 * @param ident Objekt-Kategorie
	 * @param id Objekt-Id bzw. tag
	 * @param key Feldname
	 * @return Wert des Feldes oder null
	 */
	public static String findValue(String ident, int id, String key) {
		ArrayList fields;
		fields = VariableFieldStore.loadFields(ident, id);
		if (fields == null) {
			return null;
		} else {
			Iterator iterator = fields.iterator();
			while (iterator.hasNext()) {
				VariableEntry entry = (VariableEntry) iterator.next();
				if (entry.key.equalsIgnoreCase(key)) {
					// Null is returned both when no such field exists and when the field has no
					// value, and callers cannot tell the two apart.
					return entry.value;
				}
			}
			return null;
		}
	}

	/**
	 * lädt alle verschiedenen Werte eines Feldes aus allen Datensätzen aus der
	 * Datenbank
	 * @param id Id des Feldes
	 * @return ArrayList mit den nicht leeren Werten
	 */
	protected static ArrayList loadDistinctValues(int id) {
		DbQuery rs = Main.getSecondaryConnection();
		rs.executeQuery("SELECT DISTINCT(daten) FROM VARIABLE_DATEN WHERE id_feld=" +
				id + " ORDER BY daten");
		ArrayList values = new ArrayList();
		while (rs.next()) {
			String value = rs.getString("daten");
			if (value != null) {
				// Values that are only whitespace are dropped. Other values are returned
				// untrimmed.
				if(!value.trim().isEmpty()) {
					values.add(value);
				}
			}
		}
		return values;
	}

	private ImageIcon icon = new ImageIcon(getClass().getResource("/background/windowicon_scout.png"));
	private Color lightBlue;
	private Color mediumBlue;

	/**
	 * erzeugt eine neue Instanz.
	 */
	public VariableFieldStore() {
		// Standardfarben definieren
		Color.decode("#FF6600");
		lightBlue = Color.decode("#BDDEFF");
		mediumBlue = Color.decode("#99CCFF");
		Color.decode("#337EDA");
		lightBlue = Color.decode("#BDDEFF");
		mediumBlue = Color.decode("#99CCFF");
		Color.decode("#337EDA");
		Color.decode("#FF6600");
	}

	/**
	 * Gibt das allgemeine Fenster-Icon zurück.
	 * @return ImageIcon
	 */
	public ImageIcon getIcon() {
		return icon;
	}

	/**
	 * Gibt die leichte Blau-Tönung zurück.
	 * @return Color
	 */
	public Color getLightBlue() {
		return lightBlue;
	}

	/**
	 * Gibt die mittlere Blau-Tönung zurück.
	 * @return Color
	 */
	public Color getMediumBlue() {
		return mediumBlue;
	}

}
