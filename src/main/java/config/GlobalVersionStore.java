/*
 * Reads and writes single key/value rows of a table named by the caller, with FELD as the key,
 * WERT as the value and BESCHREIBUNG as the description. getValue and setValue each prepare a
 * statement on the DbQuery's connection and close it in finally. getFlag and setFlag store
 * booleans through these two methods. SQL errors are printed, after which getValue returns null
 * and setValue returns normally.
 */
package config;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import Control.database.DbQuery;

/**
 * Key/value entries of a version table (FELD = key, WERT = value, BESCHREIBUNG = what it is).
 */
public final class GlobalVersionStore
{
	private GlobalVersionStore()
	{
	}

	/**
	 * The stored value, or null when the key is missing (or, with nullIfEmpty, empty).
	 */
	public static String getValue(DbQuery db, String table, String key, boolean nullIfEmpty)
	{
		Connection connection = db.getConnection();
		PreparedStatement ps = null;
		try
		{
			ps = connection.prepareStatement("SELECT WERT FROM " + table + " WHERE FELD=?");
			ps.setString(1, key);
			ResultSet rs = ps.executeQuery();
			// Only the first matching row is read; when no row matches, the value is null.
			String value = rs.next() ? rs.getString(1) : null;
			rs.close();
			if (nullIfEmpty && value != null && value.trim().isEmpty())
			{
				return null;
			}
			return value;
		}
		catch (SQLException e)
		{
			e.printStackTrace();
			return null;
		}
		finally
		{
			close(ps);
		}
	}

	/**
	 * Inserts the entry or replaces its value and description.
	 */
	public static void setValue(DbQuery db, String table, String key, String value, String description)
	{
		Connection connection = db.getConnection();
		PreparedStatement ps = null;
		try
		{
			// One statement either updates the row whose FELD equals the key or inserts a new row
			// when none exists.
			ps = connection.prepareStatement("UPDATE OR INSERT INTO " + table
					+ " (FELD, WERT, BESCHREIBUNG) VALUES (?, ?, ?) MATCHING (FELD)");
			ps.setString(1, key);
			ps.setString(2, value);
			ps.setString(3, description);
			ps.executeUpdate();
			// With auto-commit on, the update is already committed, so commit is called only when
			// auto-commit is off.
			if (!connection.getAutoCommit())
			{
				connection.commit();
			}
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		finally
		{
			close(ps);
		}
	}

	public static boolean getFlag(DbQuery db, String table, String key)
	{
		String value = getValue(db, table, key, true);
		// A case-insensitive "true" or exactly "1" counts as set: "TRUE" gives true, while "yes",
		// blank or missing gives false. setFlag writes "true" or "false".
		return value != null && (value.equalsIgnoreCase("true") || value.equals("1"));
	}

	public static void setFlag(DbQuery db, String table, String key, boolean value, String description)
	{
		setValue(db, table, key, String.valueOf(value), description);
	}

	private static void close(PreparedStatement ps)
	{
		if (ps != null)
		{
			try
			{
				ps.close();
			}
			catch (SQLException e)
			{
				e.printStackTrace();
			}
		}
	}
}
