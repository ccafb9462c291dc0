package app.objekt.model;

import Control.database.RecordWriter;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Ein Objekt der Objektverwaltung, eine Zeile von R_HM_OBJEKTE: Nr. (text), Bezeichnung (title),
 * Straße (line1), Ort (line2) und der Kunde (contactId). userId wird nicht gespeichert.
 */
public class LineItem
{
	public int id;
	public int contactId;
	public int userId;
	public String text = "";
	public String title = "";
	public String line1 = "";
	public String line2 = "";
	private ArrayList<Order> orders;

	/**
	 * Speichert das Objekt und übernimmt die Id.
	 */
	public void prepare()
	{
		RecordWriter writer = new RecordWriter(id, "R_HM_OBJEKTE");
		writer.setValue("NR", text);
		writer.setValue("BEZEICHNUNG", title);
		writer.setValue("STRASSE", line1);
		writer.setValue("ORT", line2);
		writer.setIntOrNull("ID_KONTAKT", contactId, true);
		id = writer.execute();
	}

	public static LineItem findById(int id)
	{
		ArrayList<LineItem> list = query("SELECT * FROM R_HM_OBJEKTE WHERE ID=?", Integer.valueOf(id));
		return list.isEmpty() ? null : list.get(0);
	}

	public static ArrayList<LineItem> findAll()
	{
		return query("SELECT * FROM R_HM_OBJEKTE ORDER BY NR, BEZEICHNUNG");
	}

	/**
	 * Die Objekte mit offenen Aufträgen am Tag, jedes mit diesen Aufträgen.
	 */
	public static ArrayList<LineItem> listFor(Calendar date)
	{
		ArrayList<LineItem> list = findAll();
		for (LineItem item : list)
		{
			item.orders = Order.listFor(item.id, date);
		}
		return list;
	}

	/**
	 * Die Objekte, auf die sich Positionen des Dokumentes beziehen.
	 */
	public static ArrayList findByDocument(int documentId)
	{
		return query("SELECT * FROM R_HM_OBJEKTE WHERE ID IN (SELECT ID_OBJEKT FROM R_POSITIONEN WHERE ID_DOKUMENT=?)"
				+ " ORDER BY ID", Integer.valueOf(documentId));
	}

	public static LineItem findLatestByCustomer(int contactId)
	{
		ArrayList list = loadByCustomer(contactId);
		return list.isEmpty() ? null : (LineItem) list.get(0);
	}

	/**
	 * Die Objekte des Kunden, das neueste zuerst.
	 */
	public static ArrayList loadByCustomer(int contactId)
	{
		return query("SELECT * FROM R_HM_OBJEKTE WHERE ID_KONTAKT=? ORDER BY ID DESC", Integer.valueOf(contactId));
	}

	private static ArrayList<LineItem> query(String sql, Object... params)
	{
		ArrayList<LineItem> list = new ArrayList<LineItem>();
		try (PreparedStatement ps = Order.prepare(sql, params))
		{
			ResultSet rs = ps.executeQuery();
			while (rs.next())
			{
				LineItem item = new LineItem();
				item.id = rs.getInt("ID");
				item.contactId = rs.getInt("ID_KONTAKT");
				item.text = Order.text(rs.getString("NR"));
				item.title = Order.text(rs.getString("BEZEICHNUNG"));
				item.line1 = Order.text(rs.getString("STRASSE"));
				item.line2 = Order.text(rs.getString("ORT"));
				list.add(item);
			}
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		return list;
	}

	public String getName()
	{
		return (text + " " + title).trim();
	}

	/**
	 * Die offenen Aufträge des Objektes (aus listFor die des Tages).
	 */
	public ArrayList<Order> getOrders()
	{
		if (orders == null)
		{
			orders = Order.listFor(id, null);
		}
		return orders;
	}

	@Override
	public String toString()
	{
		String address = (line1 + " " + line2).trim();
		return address.isEmpty() ? getName() : getName() + ", " + address;
	}
}
