/*
 * Collects trimmed, non-blank address strings in memory. finish joins them into items for display.
 * save writes them one per line to ML_EMPFAENGER, taking a new id from MailEntry.nextId when
 * needed. findById splits the stored text back into addresses and calls finish. getAddresses
 * parses the strings into InternetAddress objects for sending.
 */
package app.mail.model;

import Control.Main;

import java.io.UnsupportedEncodingException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.mail.Address;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

/**
 * Empfängerliste einer Mail (Tabelle ML_EMPFAENGER, eine Adresse je Zeile)
 */
public final class RecipientList
{
	public int id;
	/** die Adressen durch Komma getrennt, gesetzt von finish() */
	public String items;
	private ArrayList<String> addresses;

	public RecipientList()
	{
		addresses = new ArrayList<String>();
	}

	public void add(String address)
	{
		// Null and blank entries are dropped, and others are stored trimmed, so "  x " becomes
		// "x"; duplicates are kept.
		if ((address != null) && !address.trim().isEmpty())
		{
			addresses.add(address.trim());
		}
	}

	public void add(MailAddress address)
	{
		// MailAddress.toString gives the quoted name with the address, or the bare address when
		// there is no name.
		add(address.toString());
	}

	/**
	 * Fasst die Adressen in items zusammen
	 */
	public void finish()
	{
		StringBuilder sb = new StringBuilder();
		for (String a : addresses)
		{
			// The separator goes only between entries. For example, [a, b] gives "a, b" and an
			// empty list gives "".
			sb.append((sb.length() == 0) ? "" : ", ").append(a);
		}
		items = sb.toString();
	}

	public Address[] getAddresses() throws AddressException
	{
		Address[] result = new Address[addresses.size()];
		for (int i = 0; i < result.length; i++)
		{
			// A string that does not parse throws AddressException, and no array is returned.
			InternetAddress a = new InternetAddress(addresses.get(i));
			try
			{
				// The parsed display name is set again with UTF-8 encoding; getPersonal is null
				// when there is no name.
				a.setPersonal(a.getPersonal(), "UTF-8");
			}
			catch (UnsupportedEncodingException e)
			{
				System.err.println(e);
			}
			result[i] = a;
		}
		return result;
	}

	/**
	 * Speichert die Liste; eine neue Liste erhält hier ihre ID
	 */
	public void save()
	{
		StringBuilder sb = new StringBuilder();
		for (String a : addresses)
		{
			// Every address ends with a newline, and findById's split drops the empty text after
			// the last one.
			sb.append(a).append('\n');
		}
		try
		{
			if (id <= 0)
			{
				// A new list gets MAX(ID)+1 before the upsert, so the caller can read id
				// afterwards.
				id = MailEntry.nextId("ML_EMPFAENGER");
			}
			PreparedStatement ps = Main.getConnection().getConnection().prepareStatement(
					"UPDATE OR INSERT INTO ML_EMPFAENGER (ID, ADRESSEN) VALUES (?, ?) MATCHING (ID)");
			ps.setInt(1, id);
			ps.setString(2, sb.toString());
			ps.executeUpdate();
			ps.close();
		}
		catch (SQLException e)
		{
			System.err.println("SQLException: " + e);
		}
	}

	/**
	 * Die gespeicherte Liste, null für eine unbekannte ID
	 */
	public static RecipientList findById(int id)
	{
		RecipientList list = null;
		try
		{
			PreparedStatement ps = Main.getConnection().getConnection().prepareStatement(
					"SELECT ADRESSEN FROM ML_EMPFAENGER WHERE ID = ?");
			ps.setInt(1, id);
			ResultSet rs = ps.executeQuery();
			if (rs.next())
			{
				list = new RecipientList();
				list.id = id;
				String text = rs.getString("ADRESSEN");
				// A NULL column yields no addresses, and add skips blank lines. For example,
				// "a\n\nb\n" gives a and b.
				for (String a : (text == null) ? new String[0] : text.split("\n"))
				{
					list.add(a);
				}
				// Lists loaded from the database get items filled just like lists built in code.
				list.finish();
			}
			ps.close();
		}
		catch (SQLException e)
		{
			System.err.println("SQLException: " + e);
		}
		// null both for an unknown id and after an SQLException.
		return list;
	}
}
