package Tools.dialog;

import Control.database.Settings;
import Tools.fileutil.NumberParser;

/**
 * Document numbers from a schema such as "RE-#####": the run of # is replaced by the running
 * number with leading zeros. The last number given per schema is kept in the settings.
 */
public final class AutoNumberer
{
	private static final String[] DEFAULT_SCHEMAS = {"", "RE-#####", "AR-#####", "LS-#####", "AN-#####", "AU-#####",
			"GS-#####"};

	private AutoNumberer()
	{
	}

	public static String generate(String schema, int number)
	{
		int start = schema.indexOf('#');
		if (start < 0)
		{
			return schema + number;
		}
		int end = start;
		while (end < schema.length() && schema.charAt(end) == '#')
		{
			end++;
		}
		StringBuilder digits = new StringBuilder(String.valueOf(number));
		while (digits.length() < end - start)
		{
			digits.insert(0, '0');
		}
		return schema.substring(0, start) + digits + schema.substring(end);
	}

	/**
	 * The number schema of a document type (setting "AUTONUM_DOKUMENT_<type>").
	 */
	public static String getNumberPrefix(int documentType)
	{
		String schema = Settings.getString("AUTONUM_DOKUMENT_" + documentType);
		if (schema == null || schema.trim().isEmpty())
		{
			schema = documentType > 0 && documentType < DEFAULT_SCHEMAS.length ? DEFAULT_SCHEMAS[documentType] : "#####";
		}
		return schema;
	}

	/**
	 * The next number of the schema; with reserve it counts as given.
	 */
	public static String nextNumber(String schema, boolean reserve)
	{
		int next = NumberParser.parseInt(Settings.getString("AUTONUM_" + schema)) + 1;
		if (reserve)
		{
			Settings.setValue("AUTONUM_" + schema, String.valueOf(next));
		}
		return generate(schema, next);
	}
}
