package Tools.lookup;

import app.dbselect.LookupPanel;

/**
 * Namen von Katalog-Einträgen (Tabelle KATALOG, siehe Tools.catalog.CatalogField).
 */
public final class NameLookup
{
	private NameLookup()
	{
	}

	/**
	 * Der Name des Eintrages; ohne Eintrag null (nullIfMissing) oder "".
	 */
	public static String lookupName(int id, boolean nullIfMissing)
	{
		return LookupPanel.getDisplayValue("KATALOG", id, nullIfMissing, "VAL");
	}
}
