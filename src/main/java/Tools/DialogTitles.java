/*
 * Holds German dialog titles and messages as shared constants; the private constructor keeps it
 * from being instantiated.
 */
package Tools;

/**
 * Titles and texts of small dialogs.
 */
public final class DialogTitles
{
	public static final String ERROR = "Fehler";
	public static final String INPUT_TITLE = "Eingabe";
	public static final String COLUMN_NAME = "Bezeichnung";
	public static final String ENTRY_EXISTS = "Dieser Eintrag existiert bereits.";

	private DialogTitles()
	{
	}
}
