package Tools.fileutil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.swing.JTextField;

import Control.Main;
import Control.database.DbQuery;
import app.model.ComboItem;

/**
 * Parses and formats numbers the German way (comma as decimal separator). decimals is the number of
 * fraction digits; -1 keeps as many as the value has. Text that is empty or no number gives null
 * when nullIfInvalid is set, else zero.
 */
public final class NumberParser
{
	private NumberParser()
	{
	}

	private static BigDecimal toDecimal(Object number)
	{
		if (number instanceof BigDecimal)
		{
			return (BigDecimal) number;
		}
		if (number instanceof Double || number instanceof Float)
		{
			return BigDecimal.valueOf(((Number) number).doubleValue());
		}
		return BigDecimal.valueOf(((Number) number).longValue());
	}

	/**
	 * Formats any number with the given fraction digits, e.g. 1234.5 with 2 as "1.234,50"; null
	 * gives an empty text.
	 */
	public static String formatDecimal(Object number, int decimals)
	{
		if (!(number instanceof Number))
		{
			return "";
		}
		BigDecimal value = toDecimal(number);
		DecimalFormat format = new DecimalFormat("#,##0", DecimalFormatSymbols.getInstance(Locale.GERMANY));
		if (decimals < 0)
		{
			value = value.stripTrailingZeros();
			format.setMaximumFractionDigits(Math.max(0, value.scale()));
		}
		else
		{
			value = value.setScale(decimals, RoundingMode.HALF_UP);
			format.setMinimumFractionDigits(decimals);
			format.setMaximumFractionDigits(decimals);
		}
		return format.format(value);
	}

	/**
	 * An amount with two fraction digits.
	 */
	public static String formatDecimal(BigDecimal amount)
	{
		return formatDecimal(amount, 2);
	}

	/**
	 * A number stored in cents, shown as the amount.
	 */
	public static String formatCents(Object number, int decimals)
	{
		if (!(number instanceof Number))
		{
			return "";
		}
		return formatDecimal(toDecimal(number).movePointLeft(2), decimals);
	}

	public static String formatPercent(BigDecimal value, int decimals)
	{
		if (value == null)
		{
			return "";
		}
		return formatDecimal(value, decimals) + " %";
	}

	/**
	 * A file size as "512 Bytes", "12,3 KB", "12,3 MB" or "1,2 GB".
	 */
	public static String formatSize(long bytes)
	{
		if (bytes < 1024)
		{
			return bytes + " Bytes";
		}
		String[] units = {"KB", "MB", "GB", "TB"};
		double size = bytes / 1024.0;
		int unit = 0;
		while (size >= 1024 && unit < units.length - 1)
		{
			size = size / 1024;
			unit++;
		}
		return formatDecimal(Double.valueOf(size), 1) + " " + units[unit];
	}

	/**
	 * Accepts "1.234,56", "1234,56" and "1234.56"; spaces, € and % are ignored.
	 */
	public static BigDecimal parseDecimal(Object value, int decimals, boolean nullIfInvalid)
	{
		BigDecimal invalid = nullIfInvalid ? null : BigDecimal.ZERO;
		if (value == null)
		{
			return invalid;
		}
		String text = value.toString().replace(" ", "").replace("\u20ac", "").replace("%", "").trim();
		if (text.indexOf(',') >= 0)
		{
			text = text.replace(".", "").replace(',', '.');
		}
		if (text.isEmpty())
		{
			return invalid;
		}
		try
		{
			BigDecimal result = new BigDecimal(text);
			if (decimals >= 0)
			{
				result = result.setScale(decimals, RoundingMode.HALF_UP);
			}
			return result;
		}
		catch (NumberFormatException e)
		{
			return invalid;
		}
	}

	public static BigDecimal parseDecimal(String text)
	{
		return parseDecimal(text, -1, false);
	}

	/**
	 * The number in the text of a field; the field keeps its text.
	 */
	public static BigDecimal parseField(JTextField field, int decimals, boolean nullIfInvalid)
	{
		return parseDecimal(field.getText(), decimals, nullIfInvalid);
	}

	public static double parseDouble(String text)
	{
		return parseDecimal(text, -1, false).doubleValue();
	}

	/**
	 * Whole number of the text, 0 when it is empty or no number.
	 */
	public static int parseInt(String text)
	{
		if (text == null)
		{
			return 0;
		}
		try
		{
			return Integer.parseInt(text.trim());
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	public static long parseLong(String text)
	{
		if (text == null)
		{
			return 0;
		}
		try
		{
			return Long.parseLong(text.trim());
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	/**
	 * Equal amounts; null counts as zero.
	 */
	public static boolean sameAmount(BigDecimal a, BigDecimal b)
	{
		return (a == null ? BigDecimal.ZERO : a).compareTo(b == null ? BigDecimal.ZERO : b) == 0;
	}

	/**
	 * The entries as text joined by the separator; skipEmpty leaves out null and blank entries.
	 */
	public static String join(ArrayList list, String separator, boolean skipEmpty)
	{
		StringBuilder sb = new StringBuilder();
		if (list == null)
		{
			return "";
		}
		for (Object entry : list)
		{
			String text = entry == null ? "" : entry.toString();
			if (skipEmpty && text.trim().isEmpty())
			{
				continue;
			}
			if (sb.length() > 0)
			{
				sb.append(separator);
			}
			sb.append(text);
		}
		return sb.toString();
	}

	/**
	 * Splits the ids into lists of at most size entries (for IN lists).
	 */
	public static List<List<Integer>> partition(ArrayList<Integer> ids, int size)
	{
		List<List<Integer>> parts = new ArrayList<List<Integer>>();
		for (int i = 0; i < ids.size(); i += size)
		{
			parts.add(new ArrayList<Integer>(ids.subList(i, Math.min(ids.size(), i + size))));
		}
		return parts;
	}

	/**
	 * Great-circle distance between two points in kilometres.
	 */
	public static double distanceKm(double lat1, double lon1, double lat2, double lon2)
	{
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/**
	 * Web address of a map showing the route from the first to the last place. A place is
	 * "latitude,longitude(name)" or a plain name; the options are passed on as query parameters.
	 */
	public static String mapUrl(String[] places, HashMap<String, String> options)
	{
		StringBuilder url = new StringBuilder("https://www.openstreetmap.org/directions?");
		try
		{
			url.append("from=").append(URLEncoder.encode(mapPlace(places[0]), "UTF-8"));
			url.append("&to=").append(URLEncoder.encode(mapPlace(places[places.length - 1]), "UTF-8"));
			if (options != null)
			{
				for (String key : options.keySet())
				{
					url.append('&').append(URLEncoder.encode(key, "UTF-8")).append('=')
							.append(URLEncoder.encode(options.get(key), "UTF-8"));
				}
			}
		}
		catch (java.io.UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		return url.toString();
	}

	private static String mapPlace(String place)
	{
		int bracket = place.indexOf('(');
		return bracket > 0 ? place.substring(0, bracket) : place;
	}

	/**
	 * The distinct values of a column as ComboItems (id = smallest id of that value).
	 */
	public static ArrayList distinctValues(int firstN, String table, String idColumn, String column, String where)
	{
		StringBuilder sql = new StringBuilder("SELECT ");
		if (firstN > 0)
		{
			sql.append("FIRST ").append(firstN).append(' ');
		}
		sql.append("MIN(").append(idColumn).append(") AS ID, ").append(column).append(" AS VAL FROM ").append(table);
		if (where != null)
		{
			sql.append(" WHERE ").append(where);
		}
		sql.append(" GROUP BY ").append(column).append(" ORDER BY ").append(column);
		DbQuery query = Main.getSecondaryConnection();
		query.executeQuery(sql.toString());
		ArrayList list = new ArrayList();
		while (query.next())
		{
			String value = query.getString("VAL");
			if (value != null && !value.trim().isEmpty())
			{
				list.add(new ComboItem(query.getIntByName("ID"), value));
			}
		}
		return list;
	}
}
