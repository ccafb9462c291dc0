/*
 * Maps rows of B_BUCHUNGEN to Booking objects. save writes the header fields and keeps the id the
 * writer returns, while findById reads one row through queryBookings.
 */
package accounting.ledger;

import Control.Main;
import Control.database.DbQuery;
import Control.database.RecordWriter;

import app.model.BaseRecord;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;

public final class Booking extends BaseRecord {
	public static String tableName = "B_BUCHUNGEN";
	public static String viewName = "B_BUCHUNGEN_VIEW";
	
	public Calendar date;
	public String description;
	private int status;
	
	public int year;
	public int period;
	
	public BigDecimal amount;
	
	/**
	 * The status field has no setter here, so a new booking writes its default of zero and a
	 * loaded one writes back the value it was loaded with.
	 */
	public final void save() {
		RecordWriter wr = new RecordWriter(id, tableName);
		
		wr.setValue("DATUM", date);
		wr.setValue("BUCHUNGSTEXT", description);
		wr.setValue("JAHR", year);
		wr.setValue("PERIODE", period);
		wr.setValue("STATUS", status);
		wr.setValue("BETRAG", amount);
		
		id = wr.execute();
	}
	
	/**
	 * Returns null for ids of zero or less, when no row matches (list.get(0) throws), or when the
	 * query fails in any way.
	 */
	public static Booking findById(int pId) {
		if(pId <= 0) {
			return null;
		}
		final String lSql =  "SELECT * FROM " + tableName + " WHERE ID=" + pId;
		ArrayList list;
		try {
			list = queryBookings(lSql);
			return (Booking)list.get(0);
		} catch (Exception e) {
			return null;
		}
	}
	/**
	 * Unlike Account, loaded bookings are not cached, so each call builds fresh objects.
	 */
	private static ArrayList queryBookings(final String sql) {
		final DbQuery query = Main.getSecondaryConnection();
		Booking booking;
		query.executeQuery(sql);
		final ArrayList list = new ArrayList();
		while(query.next()) {
			booking = new Booking();
			booking.id = query.getIntByName("ID");
			booking.date = query.getDate("DATUM");
			booking.description = query.getString("BUCHUNGSTEXT");
			booking.status = query.getIntByName("STATUS");
			booking.year = query.getIntByName("JAHR");
			booking.period = query.getIntByName("PERIODE");
			booking.amount = query.getBigDecimal("BETRAG");
			list.add(booking);
		}
		return list;
	}
	public final String toString() {
		return "Buchung ID=" + id;
	}
}
