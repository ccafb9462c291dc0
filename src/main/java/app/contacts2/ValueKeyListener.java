/*
 * On each released key in the communication-value field, calls the frame's searchFieldKeyReleased,
 * the same handler ZipCityKeyListener uses.
 */
package app.contacts2;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Sucht nach Eingaben im Feld der Kommunikationsdaten.
 */
final class ValueKeyListener extends KeyAdapter
{
	private final ContactsFrame frame;

	ValueKeyListener(ContactsFrame frame)
	{
		this.frame = frame;
	}

	@Override
	public void keyReleased(KeyEvent e)
	{
		frame.searchFieldKeyReleased(e);
	}
}
