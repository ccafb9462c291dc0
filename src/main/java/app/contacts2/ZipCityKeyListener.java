/*
 * On each released key in the zip/city field, calls the frame's shared searchFieldKeyReleased,
 * exactly as ValueKeyListener does.
 */
package app.contacts2;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Sucht nach Eingaben im PLZ / Ort-Feld.
 */
final class ZipCityKeyListener extends KeyAdapter
{
	private final ContactsFrame frame;

	ZipCityKeyListener(ContactsFrame frame)
	{
		this.frame = frame;
	}

	@Override
	public void keyReleased(KeyEvent e)
	{
		frame.searchFieldKeyReleased(e);
	}
}
