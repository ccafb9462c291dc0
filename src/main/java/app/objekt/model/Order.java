/*
 * Loads and saves work orders through prepared statements on the secondary connection, mapping
 * columns to public fields. Null text becomes an empty string, a null date a null calendar, and a
 * null time an empty string. An order is open while doneDate is null. prepare, text and calendar
 * are package helpers that LineItem and Tour also use for their tables. SQL failures are printed
 * and give an empty result instead of an exception.
 */
package app.objekt.model;

import Control.Main;
import Control.database.RecordWriter;
import Tools.calendar.CalendarView;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Ein Auftrag (Arbeit) an einem Objekt, eine Zeile von R_HM_ARBEITEN. Zustand 0 ist erledigt,
 * 1 offen.
 */
public class Order
{
	public int id;
	public int lineItemId;
	/** Dauer in Minuten (VOR_DAUER) */
	public int duration;
	public String work = "";
	public Calendar startDate;
	/** Fälligkeit (BIS) */
	public Calendar dueDate;
	public Calendar doneDate;
	public String startTime = "";
	public String endTime = "";

	public static Order findById(int id)
	{
		ArrayList<Order> list = query("SELECT * FROM R_HM_ARBEITEN WHERE ID=?", Integer.valueOf(id));
		return list.isEmpty() ? null : list.get(0);
	}

	public void save()
	{
		RecordWriter writer = new RecordWriter(id, "R_HM_ARBEITEN");
		writer.setIntOrNull("ID_OBJEKT", lineItemId, true);
		writer.setValue("ARBEIT", work);
		writer.setValue("VON", startDate);
		writer.setValue("BIS", dueDate);
		// Blank or whitespace-only times are stored as null; other times are trimmed, e.g. " 08:30
		// " becomes "08:30".
		writer.setValue("ZEIT_VON", startTime.trim().isEmpty() ? null : startTime.trim());
		writer.setValue("ZEIT_BIS", endTime.trim().isEmpty() ? null : endTime.trim());
		writer.setValue("VOR_DAUER", Integer.valueOf(duration));
		writer.setValue("ERLEDIGT", doneDate);
		id = writer.execute();
	}

	/**
	 * Die offenen Aufträge, die am Tag begonnen haben (ohne Tag alle offenen); objectId 0 für alle
	 * Objekte.
	 */
	public static ArrayList<Order> listFor(int objectId, Calendar date)
	{
		// Always limited to open orders. Example: objectId 5 with a date adds "AND (VON IS NULL OR
		// VON <= ?) AND ID_OBJEKT=?", with the date added to params before the id to match
		// placeholder order.
		String sql = "SELECT * FROM R_HM_ARBEITEN WHERE ERLEDIGT IS NULL";
		ArrayList params = new ArrayList();
		if (date != null)
		{
			// Orders without a start date count as started on any day.
			sql += " AND (VON IS NULL OR VON <= ?)";
			params.add(date);
		}
		// An objectId of 0 or less leaves out the object filter.
		if (objectId > 0)
		{
			sql += " AND ID_OBJEKT=?";
			params.add(Integer.valueOf(objectId));
		}
		return query(sql + " ORDER BY VON, ZEIT_VON, ID", params.toArray());
	}

	private static ArrayList<Order> query(String sql, Object... params)
	{
		ArrayList<Order> list = new ArrayList<Order>();
		try (PreparedStatement ps = prepare(sql, params))
		{
			ResultSet rs = ps.executeQuery();
			while (rs.next())
			{
				Order o = new Order();
				o.id = rs.getInt("ID");
				o.lineItemId = rs.getInt("ID_OBJEKT");
				o.work = text(rs.getString("ARBEIT"));
				o.startDate = calendar(rs.getDate("VON"));
				o.dueDate = calendar(rs.getDate("BIS"));
				o.doneDate = calendar(rs.getDate("ERLEDIGT"));
				o.startTime = time(rs.getTime("ZEIT_VON"));
				o.endTime = time(rs.getTime("ZEIT_BIS"));
				o.duration = rs.getInt("VOR_DAUER");
				list.add(o);
			}
			ps.close();
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Bereitet die Abfrage mit ihren Parametern vor (Kalender als Datum); der Aufrufer schließt
	 * sie.
	 */
	static PreparedStatement prepare(String sql, Object... params) throws SQLException
	{
		// Parameters bind from index 1. A Calendar becomes a java.sql.Date of its milliseconds;
		// other values go to setObject unchanged. The caller must close the returned statement.
		PreparedStatement ps = Main.getSecondaryConnection().getConnection().prepareStatement(sql);
		for (int i = 0; i < params.length; i++)
		{
			Object p = params[i];
			ps.setObject(i + 1, p instanceof Calendar ? new java.sql.Date(((Calendar) p).getTimeInMillis()) : p);
		}
		return ps;
	}

	static String text(String value)
	{
		return value == null ? "" : value;
	}

	static Calendar calendar(java.util.Date date)
	{
		if (date == null)
		{
			return null;
		}
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return c;
	}

	private static String time(Time time)
	{
		// Formats as hours and minutes, e.g. 14:05; a null time becomes an empty string.
		return time == null ? "" : new SimpleDateFormat("HH:mm").format(time);
	}

	public boolean hasState(int state)
	{
		// State 0 matches when doneDate is set, state 1 when it is null, and any other state never
		// matches.
		return state == (doneDate != null ? 0 : 1);
	}

	public String getStartText()
	{
		return (startDate == null ? "" : CalendarView.formatDate(startDate) + " ") + startTime;
	}

	public String getEndText()
	{
		String end = (dueDate == null ? "" : CalendarView.formatDate(dueDate) + " ") + endTime;
		// Adds "bis " only when a date or time exists; with neither the result is empty.
		return end.trim().isEmpty() ? "" : "bis " + end;
	}

	/**
	 * Die Mieter des Objektes, durch Komma getrennt.
	 */
	public String getTenant()
	{
		StringBuilder sb = new StringBuilder();
		try (PreparedStatement ps = prepare("SELECT VORNAME, NAME FROM R_HM_MIETER WHERE ID_OBJEKT=? ORDER BY NAME",
					Integer.valueOf(lineItemId)))
		{
			ResultSet rs = ps.executeQuery();
			while (rs.next())
			{
				// Each tenant is first name plus last name, trimmed, with entries joined by ", ".
				sb.append(sb.length() > 0 ? ", " : "").append((text(rs.getString("VORNAME")) + " " + text(rs.getString("NAME"))).trim());
			}
			ps.close();
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		return sb.toString();
	}

	@Override
	public String toString()
	{
		return work;
	}
}
