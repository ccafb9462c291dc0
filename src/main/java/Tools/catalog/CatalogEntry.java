package Tools.catalog;

/**
 * Ein Eintrag eines Katalogs (siehe CatalogField).
 */
public class CatalogEntry
{
	public int id;
	private final String name;

	public CatalogEntry(int id, String name)
	{
		this.id = id;
		this.name = name;
	}

	@Override
	public String toString()
	{
		return name;
	}
}
