package app.contacts3;

import Control.Main;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Liest Zeilen der Kontakt-Tabellen; die Werte werden als Parameter übergeben.
 */
final class DbRows
{
	private DbRows()
	{
	}

	/**
	 * Bereitet die Abfrage mit ihren Parametern vor; der Aufrufer schließt sie.
	 */
	static PreparedStatement prepare(String sql, Object... params) throws SQLException
	{
		PreparedStatement ps = Main.getSecondaryConnection().getConnection().prepareStatement(sql);
		for (int i = 0; i < params.length; i++)
		{
			ps.setObject(i + 1, params[i]);
		}
		return ps;
	}

	/** Text der Spalte, leer statt null */
	static String text(ResultSet rs, String column) throws SQLException
	{
		String value = rs.getString(column);
		return value == null ? "" : value;
	}
}
