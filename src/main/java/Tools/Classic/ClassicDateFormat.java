package Tools.Classic;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The date formats of the program (German): dd.MM.yyyy for display, dd.MM.yy as short form,
 * yyyy-MM-dd as the database's, and the forms a typed date may have.
 */
public final class ClassicDateFormat
{
	private static SimpleDateFormat displayFormat;
	private static SimpleDateFormat shortFormat;
	private static SimpleDateFormat sqlFormat;
	private static ArrayList<SimpleDateFormat> parseFormats;
	private static Map<String, String> countryCodes;

	private ClassicDateFormat()
	{
	}

	/**
	 * Builds the formats; called once at start-up.
	 */
	public static void init()
	{
		displayFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.GERMANY);
		shortFormat = new SimpleDateFormat("dd.MM.yy", Locale.GERMANY);
		sqlFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.GERMANY);
		parseFormats = new ArrayList<SimpleDateFormat>();
		String[] patterns = {"dd.MM.yyyy", "d.M.yyyy", "dd.MM.yy", "d.M.yy", "ddMMyyyy", "ddMMyy", "yyyy-MM-dd"};
		for (String pattern : patterns)
		{
			SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.GERMANY);
			format.setLenient(false);
			parseFormats.add(format);
		}
	}

	private static void ensureInit()
	{
		if (displayFormat == null)
		{
			init();
		}
	}

	public static SimpleDateFormat getDisplayFormat()
	{
		ensureInit();
		return displayFormat;
	}

	public static SimpleDateFormat getShortDateFormat()
	{
		ensureInit();
		return shortFormat;
	}

	public static SimpleDateFormat getSqlFormat()
	{
		ensureInit();
		return sqlFormat;
	}

	/**
	 * The forms a typed date is tried with, in this order.
	 */
	public static ArrayList<SimpleDateFormat> getParseFormats()
	{
		ensureInit();
		return parseFormats;
	}

	/**
	 * Month names, index = Calendar.MONTH.
	 */
	public static String[] getMonthNames()
	{
		return DateFormatSymbols.getInstance(Locale.GERMANY).getMonths();
	}

	/**
	 * The seven weekday names, Sunday first (index = Calendar.DAY_OF_WEEK - 1).
	 */
	public static String[] getWeekdayNames()
	{
		return Arrays.copyOfRange(DateFormatSymbols.getInstance(Locale.GERMANY).getWeekdays(), 1, 8);
	}

	/**
	 * Country name (German or English, as stored with an address) to its two-letter code.
	 */
	public static Map getStatusLabels()
	{
		if (countryCodes == null)
		{
			countryCodes = new HashMap<String, String>();
			for (String code : Locale.getISOCountries())
			{
				Locale country = new Locale("", code);
				countryCodes.put(country.getDisplayCountry(Locale.GERMANY), code);
				countryCodes.put(country.getDisplayCountry(Locale.ENGLISH), code);
			}
		}
		return countryCodes;
	}
}
