/*
 * Holds a contact's firm data as one KONTAKT_FIRMA row. The shared load appends a caller-written
 * WHERE fragment, binds the values as parameters and returns rows in ID order. findByContact takes
 * the first match and searchByName lists firms with the same name. save writes through
 * RecordWriter and keeps the returned id, and fillCombo fills the industry choice.
 */
package app.contacts3;

import Control.database.RecordWriter;

import app.contacts.ContactHelper;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

/**
 * Firmen- bzw. Gruppendaten eines Kontaktes (Tabelle KONTAKT_FIRMA)
 */
public final class Company
{
	public int id;
	public int contactId;
	public String name = "";
	public String industry = "";
	/** Handelsregister-Nr. */
	public String register = "";

	public void save()
	{
		RecordWriter writer = new RecordWriter(id, "KONTAKT_FIRMA");
		writer.setValue("id_kontakt", contactId);
		writer.setValue("name", name);
		writer.setValue("branche", industry);
		writer.setValue("handelsregister", register);
		id = writer.execute();
	}

	/**
	 * where is pasted into the SQL and needs one ? per entry in params, in the same order. On
	 * SQLException the error is printed and the rows read so far are returned.
	 */
	private static ArrayList<Company> load(String where, Object... params)
	{
		ArrayList<Company> list = new ArrayList<Company>();
		try
		{
			PreparedStatement ps = DbRows.prepare("SELECT * FROM KONTAKT_FIRMA WHERE " + where + " ORDER BY ID", params);
			ResultSet rs = ps.executeQuery();
			while (rs.next())
			{
				Company c = new Company();
				c.id = rs.getInt("ID");
				c.contactId = rs.getInt("ID_KONTAKT");
				c.name = DbRows.text(rs, "NAME");
				c.industry = DbRows.text(rs, "BRANCHE");
				c.register = DbRows.text(rs, "HANDELSREGISTER");
				list.add(c);
			}
			ps.close();
		}
		catch (SQLException e)
		{
			System.err.println("SQLException: " + e);
		}
		return list;
	}

	public static Company findByContact(int contactId)
	{
		ArrayList<Company> list = load("ID_KONTAKT=?", contactId);
		// With several rows for one contact, the one with the lowest ID wins; with none the result
		// is null.
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * Firmen gleichen Namens (Groß-/Kleinschreibung egal) außer der mit excludeId
	 */
	public static ArrayList<Company> searchByName(String name, int excludeId)
	{
		// UPPER on both sides makes "Muster GmbH" match "MUSTER GMBH"; the row whose ID equals
		// excludeId is left out.
		return load("UPPER(NAME)=UPPER(?) AND ID<>?", name, excludeId);
	}

	/**
	 * Füllt die Liste der vorhandenen Branchen; der erste Eintrag ist allLabel.
	 */
	public static void fillCombo(String allLabel, JComboBox combo)
	{
		ContactHelper.fillDistinctCombo(combo, "KONTAKT_FIRMA", "BRANCHE");
		((DefaultComboBoxModel) combo.getModel()).insertElementAt(allLabel, 0);
		combo.setSelectedIndex(0);
	}

	@Override
	public String toString()
	{
		return name;
	}
}
