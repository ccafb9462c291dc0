/*
 * Maps rows of the KONTAKT_KONTAKT table to contact entries. Each entry is a typed value such as a
 * phone number or mail address, and it belongs either to a person or, when id_person is null,
 * directly to a kontakt. Every finder builds a SELECT and hands it to one shared row reader, which
 * fills a new entry per row. save writes the fields back and keeps the row id it gets back. The
 * type codes 1 to 5 choose both the icon path and the label that toString uses.
 */
package app.contacts3;

import Control.Main;

import Control.database.DbQuery;
import Control.database.RecordWriter;

import java.util.ArrayList;
import java.util.ResourceBundle;

public final class ContactEntry {
	public int rowId;
	public int personId, type, kontaktId;
	public String value = new String();
	public String remarks = new String();

	public ContactEntry() {
	}

	public ContactEntry(int typ, String wert) {
		super();
		this.type = typ;
		this.value = wert;
	}

	/**
	 * Codes outside 1 to 5 have no icon and yield null, so callers must handle a missing path.
	 */
	public static String iconPath(int typ) {
		String path = null;
		if (typ == 1)
			path = "/globalicons/telefon.png";
		else if (typ == 2)
			path = "/smpk/drucken.png";
		else if (typ == 3)
			path = "/globalicons/mobil.png";
		else if (typ == 4) {
			path = "/globalicons/email.png";
		} else if (typ == 5)
			path = "/globalicons/www.png";
		return path;
	}

	public static String typeLabel(int type) {
		// The bundle is loaded again on each call. Codes 1 to 5 map to the keys tel, fax, mobil,
		// mail and www, and any other code returns null.
		ResourceBundle strings = ResourceBundle.getBundle("Modules/Kontakte/GUI/KontakteStrings");
		if (type == 1) {
			return strings.getString("tel");
		} else if (type == 2) {
			return strings.getString("fax");
		} else if (type == 3) {
			return strings.getString("mobil");
		} else if (type == 4) {
			return strings.getString("mail");
		} else if (type == 5) {
			return strings.getString("www");
		}
		return null;
	}

	public final void save() {
		Main.getSecondaryConnection();
		// The writer is built from the current rowId, and rowId is then replaced by what execute
		// returns, so a later save passes that returned id.
		RecordWriter qb = new RecordWriter(this.rowId, "KONTAKT_KONTAKT");
		qb.setIntOrNull("id_person", this.personId, true);
		qb.setValue("id_kontakt", this.kontaktId);
		qb.setValue("wert", this.value);
		qb.setValue("typ", this.type);
		qb.setValue("bemerkungen", this.remarks);
		this.rowId = qb.execute();
	}

	/**
	 * Reads every result row by column name into a new entry. With no rows the list is empty, not
	 * null.
	 */
	private static ArrayList queryContacts(String sql) {
		DbQuery conn = Main.getSecondaryConnection();
		conn.setSql(sql);
		conn.execSql();
		ArrayList entries = new ArrayList();
		while (conn.next()) {
			ContactEntry entry = new ContactEntry();
			entry.rowId = conn.getIntByName("id");
			entry.personId = conn.getIntByName("id_person");
			entry.kontaktId = conn.getIntByName("id_kontakt");
			entry.type = conn.getIntByName("typ");
			entry.value = conn.getString("wert");
			entry.remarks = conn.getString("bemerkungen");
			entries.add(entry);
		}
		return entries;
	}

	public static ArrayList findByPerson(int personId) {
		String sql = "SELECT * FROM  KONTAKT_KONTAKT WHERE id_person=" + personId + " ORDER BY typ, id ASC";
		return queryContacts(sql);
	}

	public static ArrayList findByPersonAndType(int personId, int contactType) {
		String sql = "SELECT * FROM  KONTAKT_KONTAKT WHERE id_person=" + personId + " AND typ=" + contactType
				+ " ORDER BY typ, id ASC";
		return queryContacts(sql);
	}

	public static ArrayList<ContactEntry> findByKontakt(int kontaktId) {
		// The id_person IS NULL condition limits the result to entries of the kontakt itself and
		// leaves out those of its persons.
		String sql = "SELECT * FROM  KONTAKT_KONTAKT WHERE id_kontakt=" + kontaktId
				+ " AND id_person IS NULL ORDER BY typ, id ASC";
		return queryContacts(sql);
	}

	public static ArrayList findByKontaktAndType(int kontaktId, int contactType) {
		// A kontakt id of zero or less skips the query and returns an empty list.
		if (kontaktId <= 0) {
			return new ArrayList();
		}
		String sql = "SELECT * FROM  KONTAKT_KONTAKT WHERE typ=" + contactType + " AND id_kontakt=" + kontaktId
				+ " AND id_person IS NULL ORDER BY wert ASC";
		return queryContacts(sql);
	}

	/**
	 * Covers every row of the type, whether it belongs to a person or to a kontakt, sorted by
	 * value.
	 */
	public static ArrayList findAllSortedByValue(int contactType) {
		String sql = "SELECT * FROM  KONTAKT_KONTAKT WHERE typ=" + contactType + " ORDER BY wert ASC";
		return queryContacts(sql);
	}

	@Override
	public final String toString() {
		String text = typeLabel(this.type) + ": " + this.value;
		if (!this.remarks.isEmpty()) {
			text = text + " (" + this.remarks + ")";
		}
		return text;
	}
}
