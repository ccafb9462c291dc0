package app.masterdata.model;

/**
 * Ein Eintrag der eigenen Stammdaten (Tabelle STAMMDATEN: FELDNAME, DATEN)
 */
public final class MasterDataEntry
{
	public String key;
	public String value;

	public MasterDataEntry()
	{
	}

	public MasterDataEntry(String key, String value)
	{
		this.key = key;
		this.value = value;
	}
}
