/*
 * Keeps a tour's header fields and an ordered list of its orders. load reads both from the tour
 * table and the link table, and save writes them back by rewriting all links. getItems turns the
 * order list into appointments, inserting a drive to the object before the first order and
 * wherever the next order belongs to a different object. The duration is the sum of the orders'
 * minutes. Orders are added at most once per id.
 */
package app.objekt.model;

import Control.database.RecordWriter;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Eine Tour (R_HM_TOUREN) mit ihren Aufträgen (R_HM_TOUREN_ARBEITEN) in der Reihenfolge der Tour.
 * Vor dem ersten Auftrag und bei jedem Wechsel des Objektes steht eine Anfahrt.
 */
public class Tour
{
	public int id;
	/** Beginn */
	public Calendar date;
	public String title = "";
	public String remarks = "";
	public String employees = "";
	private final ArrayList<Order> orders = new ArrayList<Order>();

	public Tour()
	{
		// A new tour starts at midnight today.
		date = Calendar.getInstance();
		date.set(Calendar.HOUR_OF_DAY, 0);
		date.set(Calendar.MINUTE, 0);
		date.set(Calendar.SECOND, 0);
		date.set(Calendar.MILLISECOND, 0);
	}

	/**
	 * Die Tour mit der Id, oder null.
	 */
	public static Tour load(int id)
	{
		Tour tour = null;
		ArrayList<Integer> orderIds = new ArrayList<Integer>();
		PreparedStatement ps = null;
		try
		{
			ps = Order.prepare("SELECT * FROM R_HM_TOUREN WHERE ID=?", Integer.valueOf(id));
			ResultSet rs = ps.executeQuery();
			if (rs.next())
			{
				tour = new Tour();
				tour.id = id;
				// A null BEGINN gives a null date, replacing the constructor's midnight default.
				tour.date = Order.calendar(rs.getDate("BEGINN"));
				tour.title = Order.text(rs.getString("BEZEICHNUNG"));
				tour.remarks = Order.text(rs.getString("BEMERKUNGEN"));
				tour.employees = Order.text(rs.getString("MITARBEITER"));
			}
			ps.close();
			// Link rows are read in order of their own id, which gives the tour order. The ids are
			// collected first, and the orders are fetched after this statement is closed.
			ps = Order.prepare("SELECT ID_ARBEIT FROM R_HM_TOUREN_ARBEITEN WHERE ID_TOUR=? ORDER BY ID", Integer.valueOf(id));
			rs = ps.executeQuery();
			while (rs.next())
			{
				orderIds.add(Integer.valueOf(rs.getInt("ID_ARBEIT")));
			}
			ps.close();
		}
		catch (SQLException e)
		{
			e.printStackTrace();
			try
			{
				if (ps != null)
				{
					ps.close();
				}
			}
			catch (SQLException ignored)
			{
			}
			// An SQL failure in either query returns null, the same result as a missing tour.
			return null;
		}
		// Nothing is fetched when no tour row was found; orders that no longer exist are skipped.
		for (int i = 0; tour != null && i < orderIds.size(); i++)
		{
			Order order = Order.findById(orderIds.get(i).intValue());
			if (order != null)
			{
				tour.orders.add(order);
			}
		}
		return tour;
	}

	/**
	 * Speichert die Tour und ihre Aufträge.
	 */
	public void save()
	{
		RecordWriter writer = new RecordWriter(id, "R_HM_TOUREN");
		writer.setValue("BEGINN", date);
		writer.setValue("BEZEICHNUNG", title);
		writer.setValue("BEMERKUNGEN", remarks);
		writer.setValue("MITARBEITER", employees);
		id = writer.execute();
		// All links are deleted and reinserted in list order. The id assigned by execute above
		// must come first, so a new tour links to its new id.
		try (PreparedStatement ps = Order.prepare("DELETE FROM R_HM_TOUREN_ARBEITEN WHERE ID_TOUR=?", Integer.valueOf(id)))
		{
			ps.executeUpdate();
		}
		catch (SQLException e)
		{
			e.printStackTrace();
			// If the delete fails, the old links stay and no new ones are inserted.
			return;
		}
		for (Order order : orders)
		{
			RecordWriter item = new RecordWriter(0, "R_HM_TOUREN_ARBEITEN");
			item.setValue("ID_TOUR", Integer.valueOf(id));
			item.setValue("ID_ARBEIT", Integer.valueOf(order.id));
			item.execute();
		}
	}

	public String getEmployees()
	{
		return employees;
	}

	/**
	 * Gesamtdauer in Minuten.
	 */
	public int getDuration()
	{
		int minutes = 0;
		for (Order order : orders)
		{
			minutes += order.duration;
		}
		return minutes;
	}

	/**
	 * Die Einträge (Appointment) der Tour: Anfahrten und Aufträge.
	 */
	public ArrayList getItems()
	{
		ArrayList<Appointment> items = new ArrayList<Appointment>();
		// -1 matches no object id, so the first order always gets a drive. Example: orders on
		// objects 4, 4, 7 give drive 4, order, order, drive 7, order.
		int objectId = -1;
		for (Order order : orders)
		{
			if (order.lineItemId != objectId)
			{
				objectId = order.lineItemId;
				items.add(new Appointment(LineItem.findById(objectId)));
			}
			items.add(new Appointment(order));
		}
		return items;
	}

	/**
	 * Hängt den Auftrag an, wenn er nicht schon in der Tour ist.
	 */
	public void addOrder(Order order)
	{
		// Compares by id, so a second Order object with the same id is not added.
		for (Order o : orders)
		{
			if (o.id == order.id)
			{
				return;
			}
		}
		orders.add(order);
	}

	/**
	 * Nimmt den Auftrag eines Eintrages (Appointment) aus der Tour.
	 */
	public void removeItem(Object item)
	{
		if (item instanceof Appointment)
		{
			// Removes the Appointment's own Order object, so it works for entries built by
			// getItems from this tour; a drive entry carries no order.
			orders.remove(((Appointment) item).order);
		}
	}
}
