package Tools.table.images;

/**
 * Ein gespeichertes Bild eines Datensatzes (siehe RateLookup).
 */
public final class Rate {

	public int id;
	public int ownerId;
	public String fileName;
	public String fileExtension;
}
