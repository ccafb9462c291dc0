package app.objekt.model;

import java.util.Calendar;

/**
 * Ein Eintrag einer Tour: ein Auftrag oder die Anfahrt zu einem Objekt (Ziel: das Objekt,
 * Beschreibung: seine Adresse).
 */
public class Appointment
{
	public String description;
	/** der Auftrag; null bei einer Anfahrt */
	final Order order;
	private final String destination;

	Appointment(Order order)
	{
		this.order = order;
		this.destination = "";
		this.description = order.toString();
	}

	Appointment(LineItem target)
	{
		this.order = null;
		this.destination = target == null ? "" : target.getName();
		this.description = target == null ? "" : (target.line1 + " " + target.line2).trim();
	}

	public String getDateText()
	{
		return order == null ? "" : order.getStartText();
	}

	/**
	 * Ein Auftrag, dessen Fälligkeit vor heute liegt.
	 */
	public boolean isOverdue()
	{
		if (order == null || order.dueDate == null)
		{
			return false;
		}
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		return order.dueDate.before(today);
	}

	/**
	 * Dauer in Minuten.
	 */
	public int getDuration()
	{
		return order == null ? 0 : order.duration;
	}

	public boolean isDrive()
	{
		return order == null;
	}

	public boolean isOrder()
	{
		return order != null;
	}

	public String getDestination()
	{
		return destination;
	}

	@Override
	public String toString()
	{
		return isDrive() ? "Anfahrt " + destination : description;
	}
}
