/*
 * Holds one row of the ETIKETTEN table in public fields. save writes the row through RecordWriter
 * and keeps the id that RecordWriter returns. delete removes the row with that id. loadLabels
 * reads every row of one compilation in ID order, and a null compilation selects the rows whose
 * ZUSAMMENSTELLUNG is NULL.
 */
package app.label.model;

import Control.Main;
import Control.database.RecordWriter;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Ein Etikett (Tabelle ETIKETTEN) einer Etiketten-Zusammenstellung; die aktuelle
 * Zusammenstellung hat den Namen null.
 */
public final class LabelData
{
	public int id;
	public String compilation;
	public String sender = "";
	public String recipient = "";
	/**
	 * A new label prints once unless the count is changed.
	 */
	public int count = 1;

	/**
	 * Name des Platzhalters für den Absender in der Etiketten-Vorlage
	 */
	public String getLeftField()
	{
		return "Absender";
	}

	/**
	 * Name des Platzhalters für den Empfänger in der Etiketten-Vorlage
	 */
	public String getRightField()
	{
		return "Empfänger";
	}

	public boolean isEmpty()
	{
		// True only when both texts are null or whitespace. For example, sender "  " with a null
		// recipient counts as empty.
		return (sender == null || sender.trim().isEmpty()) && (recipient == null || recipient.trim().isEmpty());
	}

	public void save()
	{
		RecordWriter writer = new RecordWriter(id, "ETIKETTEN");
		writer.setValue("ZUSAMMENSTELLUNG", compilation);
		writer.setValue("ABSENDER", sender);
		writer.setValue("EMPFAENGER", recipient);
		writer.setValue("ANZAHL", count);
		// The id returned by the writer is kept, so a later save or delete targets the same row.
		id = writer.execute();
	}

	public void delete()
	{
		try
		{
			PreparedStatement ps = Main.getConnection().getConnection().prepareStatement("DELETE FROM ETIKETTEN WHERE ID = ?");
			ps.setInt(1, id);
			ps.executeUpdate();
			ps.close();
		}
		catch (SQLException e)
		{
			// Failures are only printed, and the caller is not told that nothing was deleted.
			System.err.println("SQLException: " + e);
		}
	}

	/**
	 * Die Etiketten einer Zusammenstellung in der Reihenfolge ihrer Anlage
	 */
	public static ArrayList<LabelData> loadLabels(String compilation)
	{
		ArrayList<LabelData> labels = new ArrayList<LabelData>();
		try
		{
			PreparedStatement ps = Main.getConnection().getConnection().prepareStatement(
					"SELECT * FROM ETIKETTEN WHERE ZUSAMMENSTELLUNG IS NOT DISTINCT FROM ? ORDER BY ID");
			ps.setString(1, compilation);
			ResultSet rs = ps.executeQuery();
			while (rs.next())
			{
				LabelData label = new LabelData();
				label.id = rs.getInt("ID");
				label.compilation = rs.getString("ZUSAMMENSTELLUNG");
				// NULL columns give null texts here, replacing the "" defaults; isEmpty accepts
				// null.
				label.sender = rs.getString("ABSENDER");
				label.recipient = rs.getString("EMPFAENGER");
				label.count = rs.getInt("ANZAHL");
				labels.add(label);
			}
			ps.close();
		}
		catch (SQLException e)
		{
			System.err.println("SQLException: " + e);
		}
		// After an SQLException, the labels read up to that point are returned, possibly none.
		return labels;
	}
}
