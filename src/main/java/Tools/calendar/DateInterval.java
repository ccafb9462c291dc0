package Tools.calendar;

/**
 * A time span in years, months and days (e.g. an age), with its total days and weeks.
 */
public class DateInterval
{
	public int years;
	public int months;
	public int days;
	public int totalDays;
	public int totalWeeks;

	/**
	 * German text such as "3 Jahre 2 Monate 5 Tage"; parts that are 0 are left out, "0 Tage" when
	 * all are.
	 */
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		append(sb, years, "Jahr", "Jahre");
		append(sb, months, "Monat", "Monate");
		append(sb, days, "Tag", "Tage");
		return sb.length() == 0 ? "0 Tage" : sb.toString();
	}

	private static void append(StringBuilder sb, int value, String one, String many)
	{
		if (value == 0)
		{
			return;
		}
		if (sb.length() > 0)
		{
			sb.append(' ');
		}
		sb.append(value).append(' ').append(value == 1 ? one : many);
	}
}
