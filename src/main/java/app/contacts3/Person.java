/*
 * Maps rows of the KONTAKT_PERSON table to people who belong to a kontakt, and builds display
 * strings from their name fields. Every finder produces SQL and passes it to one row reader that
 * fills a new Person per row. save writes the fields through a query builder and takes the id the
 * builder reports. The salutation code reaches both fullName and formatAddress through
 * salutationLabel. formatName supplies the title, first name and last name order that toString and
 * fullName use.
 */
package app.contacts3;

import Control.Main;

import Control.database.DbQuery;
import Control.database.QueryBuilder;
import Tools.fileutil.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;

public final class Person {
	public int rowId;
	public int kontaktId;
	public int salutation;
	public String title = new String();
	public String lastName = new String();
	public String firstName = new String();
	public String department = new String();
	public String position = new String();
	public Calendar birthDate;
	public ArrayList contactList;

	/**
	 * Codes 1, 2 and 3 give Herr, Frau and Familie. Any other code gives an empty string, so
	 * callers can concatenate the result without a null check.
	 */
	public static String salutationLabel(int Salutation) {
		if (Salutation == 1)
			return "Herr";
		if (Salutation == 2)
			return "Frau";
		if (Salutation == 3) {
			return "Familie";
		}
		return new String();
	}

	public final void save() {
		DbQuery query = Main.getSecondaryConnection();
		QueryBuilder qb = new QueryBuilder();
		// The builder is opened with the current rowId. After executeRecord the rowId is replaced
		// by the builder's id, so this object then carries the id reported for the stored row.
		qb.beginSave("KONTAKT_PERSON", this.rowId);
		qb.setInt("id_kontakt", this.kontaktId);
		qb.setInt("anrede", this.salutation);
		qb.addUpdateString("titel", this.title);
		qb.addUpdateString("name", this.lastName);
		qb.addUpdateString("vorname", this.firstName);
		qb.addUpdateString("abteilung", this.department);
		qb.addUpdateString("posi", this.position);
		qb.setDate("geburtsdatum", this.birthDate);
		qb.save();
		query.executeRecord(qb);
		this.rowId = qb.getId();
	}

	/**
	 * Reads each result row by column name into a new Person, birth date included. With no rows
	 * the list is empty.
	 */
	private static ArrayList queryPersons(String sql) {
		DbQuery conn = Main.getSecondaryConnection();
		conn.setSql(sql);
		conn.execSql();
		ArrayList entries = new ArrayList();
		while (conn.next()) {
			Person entry = new Person();
			entry.rowId = conn.getIntByName("id");
			entry.kontaktId = conn.getIntByName("id_kontakt");
			entry.salutation = conn.getIntByName("anrede");
			entry.title = conn.getString("titel");
			entry.lastName = conn.getString("name");
			entry.firstName = conn.getString("vorname");
			entry.department = conn.getString("abteilung");
			entry.position = conn.getString("posi");
			entry.birthDate = conn.getDate("geburtsdatum");
			entries.add(entry);
		}
		return entries;
	}

	/**
	 * A null name or first name counts as empty. When both are empty the method returns null
	 * rather than a list, so callers must tell null apart from an empty result. The third
	 * condition leaves out the persons whose kontakt id equals kindKontaktId.
	 */
	public static ArrayList searchPersons(String name, String firstName, int kindKontaktId) {
		if ((name == null) && (firstName == null))
			return null;
		if (name == null)
			name = "";
		if (firstName == null)
			firstName = "";
		if (name.isEmpty() && firstName.isEmpty()) {
			return null;
		}
		Tools.QueryBuilder query = new Tools.QueryBuilder("KONTAKT_PERSON");
		query.addCondition("NAME", "LIKE", name);
		query.addCondition("VORNAME", "LIKE", firstName);
		query.addCondition("ID_KONTAKT", "<>", kindKontaktId);
		String sql = query.buildSelect();
		return queryPersons(sql);
	}

	public static ArrayList findByKontakt(int kontaktId) {
		String sql = "SELECT * FROM KONTAKT_PERSON WHERE id_kontakt=" + kontaktId;
		return queryPersons(sql);
	}

	/**
	 * The query has no ORDER BY, so which matching row comes first is left to the database.
	 */
	public static Person findFirstByKontakt(int kontaktId) {
		String sql = "SELECT * FROM KONTAKT_PERSON WHERE id_kontakt=" + kontaktId;
		ArrayList records = queryPersons(sql);
		if (records == null) {
			return null;
		}
		if (records.size() > 0)
			return (Person) records.get(0);
		return null;
	}

	public static Person findById(int personId) {
		// Ids of zero or less return null without querying.
		if (personId <= 0)
			return null;
		String sql = "SELECT * FROM KONTAKT_PERSON WHERE id=" + personId;
		ArrayList records = queryPersons(sql);
		if (records.size() > 0)
			return (Person) records.get(0);
		return null;
	}

	@Override
	public final String toString() {
		return formatName();
	}

	public final String fullName() {
		// trim drops the leading space when the label is empty. Salutation 0 yields just the
		// formatName text, while salutation 2 yields Frau, a space, then that text.
		String fullName = salutationLabel(salutation) + " " + formatName();
		fullName = fullName.trim();
		return fullName;
	}

	public final String formatName() {
		// Title, first name and last name are appended in that order, with a space passed as
		// separator after the first two.
		StringUtils sb = new StringUtils();
		sb.appendPart(null, title, " ");
		sb.appendPart(null, firstName, " ");
		sb.appendPart(null, lastName, null);
		return sb.toString();
	}

	/**
	 * When sie is set, the salutation label goes in front of title and first name. When schlussel
	 * is set, the last name leads and is joined by a comma to that gathered text, giving a form
	 * that starts with the last name. Otherwise the gathered text comes before the last name,
	 * separated by a space. Both forms go through joinOrFallback with an empty fallback.
	 */
	public final String formatAddress(boolean schlussel, boolean sie) {
		StringUtils sb = new StringUtils();
		if (sie)
			sb.appendPart(null, salutationLabel(salutation), " ");
		sb.appendPart(null, title, " ");
		sb.append(firstName);
		if (schlussel) {
			String f1 = sb.toString();
			return StringUtils.joinOrFallback(lastName, ", ", f1, "");
		}
		String f2 = sb.toString();
		return StringUtils.joinOrFallback(f2, " ", lastName, "");
	}
}
