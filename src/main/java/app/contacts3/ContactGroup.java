/*
 * Reads contact groups, stored as KONTAKT_COMBOS rows with COMBONAME 'Gruppe', and manages
 * membership rows in KONTAKT_GRUPPEN. Both finders go through load, which maps ID and VAL into
 * objects sorted by name. addMembership and clearMemberships write the link table directly.
 * Database errors are printed, not thrown, leaving an empty or partial list or no change.
 */
package app.contacts3;

import app.model.ComboItem;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.JComboBox;

/**
 * Eine Kontaktgruppe (KONTAKT_COMBOS mit COMBONAME 'Gruppe'); die Zugehörigkeit steht in
 * KONTAKT_GRUPPEN.
 */
public final class ContactGroup
{
	public int id;
	public String name = "";

	private static ArrayList<ContactGroup> load(String sql, Object... params)
	{
		ArrayList<ContactGroup> list = new ArrayList<ContactGroup>();
		try
		{
			PreparedStatement ps = DbRows.prepare(sql, params);
			ResultSet rs = ps.executeQuery();
			while (rs.next())
			{
				ContactGroup g = new ContactGroup();
				g.id = rs.getInt("ID");
				g.name = DbRows.text(rs, "VAL");
				list.add(g);
			}
			ps.close();
		}
		catch (SQLException e)
		{
			System.err.println("SQLException: " + e);
		}
		return list;
	}

	public static ArrayList<ContactGroup> loadAll()
	{
		return load("SELECT ID, VAL FROM KONTAKT_COMBOS WHERE COMBONAME='Gruppe' ORDER BY VAL");
	}

	public static ArrayList<ContactGroup> findByContact(int contactId)
	{
		// Joining the link table to the group rows returns only the groups this contact belongs
		// to, sorted by name.
		return load("SELECT c.ID, c.VAL FROM KONTAKT_COMBOS c JOIN KONTAKT_GRUPPEN g ON g.ID_GRUPPE=c.ID"
				+ " WHERE g.ID_KONTAKT=? ORDER BY c.VAL", contactId);
	}

	/**
	 * Nimmt den Kontakt in die Gruppe auf, sofern er noch nicht dazugehört.
	 */
	public static void addMembership(int contactId, int groupId)
	{
		try
		{
			// UPDATE OR INSERT updates a matching row instead of inserting another one, so calling
			// this again for the same pair keeps it from being added twice.
			PreparedStatement ps = DbRows.prepare("UPDATE OR INSERT INTO KONTAKT_GRUPPEN (ID_KONTAKT, ID_GRUPPE) VALUES (?, ?)",
					contactId, groupId);
			ps.executeUpdate();
			ps.close();
		}
		catch (SQLException e)
		{
			System.err.println("SQLException: " + e);
		}
	}

	/**
	 * Entfernt den Kontakt aus allen Gruppen.
	 */
	public static void clearMemberships(int contactId)
	{
		try
		{
			PreparedStatement ps = DbRows.prepare("DELETE FROM KONTAKT_GRUPPEN WHERE ID_KONTAKT=?", contactId);
			ps.executeUpdate();
			ps.close();
		}
		catch (SQLException e)
		{
			System.err.println("SQLException: " + e);
		}
	}

	/**
	 * Füllt die Gruppen als ComboItems; der erste Eintrag allLabel hat die Id 0.
	 */
	public static void fillCombo(JComboBox combo, String allLabel)
	{
		ArrayList items = new ArrayList();
		// The leading all-entry carries id 0, and the real groups follow with the ids from
		// loadAll, in name order.
		items.add(new ComboItem(0, allLabel));
		for (ContactGroup g : loadAll())
		{
			items.add(new ComboItem(g.id, g.name));
		}
		ComboItem.setComboModel(items, combo);
	}

	@Override
	public String toString()
	{
		return name;
	}
}
