package Tools.fields;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import Control.Main;
import Tools.messages.Dialogs;

/**
 * Textfeld für eine Nummer, die in einer Tabellenspalte eindeutig sein muss. Der Prüfknopf meldet
 * eine freie Nummer selbst und gibt eine vergebene an den Rückruf weiter (Befehl = Nummer).
 */
public class UniqueNumberField extends SearchField
{
	private String label;
	private String table;
	private String column;
	private String extraWhere;
	private ActionListener onTaken;
	private int recordId;

	/**
	 * @param dbName Name der Nummer in Meldungen der Datenbank (nicht verwendet)
	 * @param label  Bezeichnung der Nummer für den Benutzer
	 */
	public void setFieldName(String dbName, String label)
	{
		this.label = label;
	}

	/**
	 * Richtet die Prüfung ein: column in table, eingeschränkt durch extraWhere (SQL).
	 */
	public void setUniqueCheck(String table, String column, String extraWhere, ActionListener onTaken)
	{
		this.table = table;
		this.column = column;
		this.extraWhere = extraWhere;
		this.onTaken = onTaken;
		addSearchButton("/smpk/suchen.png", "Prüfen, ob die " + label + " bereits vergeben ist", new UniqueCheckListener(this));
	}

	/**
	 * Id des eigenen Datensatzes, der bei der Prüfung nicht zählt.
	 */
	public void setRecordId(int recordId)
	{
		this.recordId = recordId;
	}

	public String getValue()
	{
		return getText().trim();
	}

	public void setValue(String value)
	{
		setText(value);
	}

	final void checkUnique()
	{
		String value = getValue();
		if (value.isEmpty())
			return;
		boolean taken = false;
		try (PreparedStatement statement = Main.getSecondaryConnection().getConnection().prepareStatement(
					"SELECT COUNT(*) FROM " + table + " WHERE " + column + "=? AND ID<>?" + (extraWhere == null ? "" : " AND " + extraWhere)))
		{
			statement.setString(1, value);
			statement.setInt(2, recordId);
			ResultSet result = statement.executeQuery();
			taken = result.next() && result.getInt(1) > 0;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return;
		}
		if (taken)
			onTaken.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, value));
		else
			Dialogs.showMessage("Die " + label + " " + value + " ist noch nicht vergeben.");
	}
}
