package app.animal.gui;

/**
 * Merker, dass Rassen oder Farben bearbeitet wurden und der Bestand neu geladen werden muss.
 */
final class LookupRefresh
{
	static boolean pending;
}
