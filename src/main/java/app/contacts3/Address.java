/*
 * Maps one KONTAKT_ADRESSEN row to public fields and back. The static finders read rows through
 * DbRows in ID order, with NULL columns turned into empty strings. save writes every field through
 * RecordWriter and keeps the returned id. formatInline and formatBlock render the address and
 * leave out the country whenever isDefaultCountry holds.
 */
package app.contacts3;

import Control.database.RecordWriter;

import Tools.fileutil.StringUtils;

import app.contacts.ContactHelper;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Eine Anschrift eines Kontaktes (Tabelle KONTAKT_ADRESSEN)
 */
public final class Address
{
	public int id;
	public int contactId;
	/** Bezeichnung der Adresse, z.B. "Lieferadresse" */
	public String label = "";
	public String street = "";
	/** Adresszusatz */
	public String suffix = "";
	public String poBox = "";
	public String postalCode = "";
	public String city = "";
	public String country = "";
	public String region = "";

	public void save()
	{
		RecordWriter writer = new RecordWriter(id, "KONTAKT_ADRESSEN");
		writer.setValue("id_kontakt", contactId);
		writer.setValue("bezeichnung", label);
		writer.setValue("strasse", street);
		writer.setValue("zusatz", suffix);
		writer.setValue("postfach", poBox);
		writer.setValue("plz", postalCode);
		writer.setValue("ort", city);
		writer.setValue("land", country);
		writer.setValue("region", region);
		// Storing the returned id makes the next save write this same row instead of adding a new
		// one.
		id = writer.execute();
	}

	/**
	 * Liegt die Adresse im eingestellten Standard-Land (leeres Land zählt dazu)?
	 */
	public boolean isDefaultCountry()
	{
		// The comparison trims and ignores case, so a stored " de " matches a default of "DE"; a
		// blank country also counts as the default.
		return StringUtils.isBlank(country) || country.trim().equalsIgnoreCase(ContactHelper.getDefaultCountry());
	}

	/**
	 * Anschrift in einer Zeile, z.B. "Hauptstr. 1, 12345 Berlin"
	 */
	public String formatInline()
	{
		ArrayList parts = new ArrayList();
		parts.add(street);
		parts.add(StringUtils.joinOrFallback(postalCode, " ", city, ""));
		parts.add(isDefaultCountry() ? "" : country);
		// Empty or null parts are dropped so no stray ", " appears. For example, street "Hauptstr.
		// 1" and "12345 Berlin" in the default country give "Hauptstr. 1, 12345 Berlin".
		parts.removeAll(java.util.Arrays.asList("", null));
		return StringUtils.join(parts, ", ", false);
	}

	/**
	 * Anschrift in mehreren Zeilen
	 * @param head Zeilen über der Anschrift (z.B. der Name) oder null
	 */
	public String formatBlock(String head)
	{
		StringUtils sb = new StringUtils();
		sb.appendLine(head);
		sb.appendLine(suffix);
		sb.appendLine(street);
		if (!StringUtils.isBlank(poBox))
		{
			sb.appendLine("Postfach " + poBox);
		}
		sb.appendLine(StringUtils.joinOrFallback(postalCode, " ", city, ""));
		if (!isDefaultCountry())
		{
			sb.appendLine(country);
		}
		return sb.toString();
	}

	/**
	 * column is pasted into the SQL, and both callers pass a fixed column name, while value is
	 * bound as a parameter. On SQLException the error is printed and the rows read so far are
	 * returned.
	 */
	private static ArrayList<Address> load(String column, int value)
	{
		ArrayList<Address> list = new ArrayList<Address>();
		try
		{
			PreparedStatement ps = DbRows.prepare("SELECT * FROM KONTAKT_ADRESSEN WHERE " + column + "=? ORDER BY ID", value);
			ResultSet rs = ps.executeQuery();
			while (rs.next())
			{
				Address a = new Address();
				a.id = rs.getInt("ID");
				a.contactId = rs.getInt("ID_KONTAKT");
				a.label = DbRows.text(rs, "BEZEICHNUNG");
				a.street = DbRows.text(rs, "STRASSE");
				a.suffix = DbRows.text(rs, "ZUSATZ");
				a.poBox = DbRows.text(rs, "POSTFACH");
				a.postalCode = DbRows.text(rs, "PLZ");
				a.city = DbRows.text(rs, "ORT");
				a.country = DbRows.text(rs, "LAND");
				a.region = DbRows.text(rs, "REGION");
				list.add(a);
			}
			ps.close();
		}
		catch (SQLException e)
		{
			System.err.println("SQLException: " + e);
		}
		return list;
	}

	public static ArrayList<Address> findByContact(int contactId)
	{
		return load("ID_KONTAKT", contactId);
	}

	/** Die erste Adresse des Kontakts, die der Druck verwendet, wenn ein Dokument keine nennt. */
	public static Address findFirstByContact(int contactId)
	{
		ArrayList<Address> list = findByContact(contactId);
		// Because load orders by ID, this is the address with the lowest id; null if the contact
		// has none.
		return list.isEmpty() ? null : list.get(0);
	}

	public static Address findById(int id)
	{
		// Ids of 0 or below skip the query and yield null.
		ArrayList<Address> list = id > 0 ? load("ID", id) : new ArrayList<Address>();
		return list.isEmpty() ? null : list.get(0);
	}

	@Override
	public String toString()
	{
		return StringUtils.joinOrFallback(label, ": ", formatInline(), "");
	}
}
