/*
 * Passes every key release unchanged to searchFieldKeyReleased of the ContactsFrame given at
 * construction; key presses are ignored.
 */
package app.contacts2;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Sucht nach Eingaben im Namens-Feld.
 */
final class NameKeyListener extends KeyAdapter
{
	private final ContactsFrame frame;

	NameKeyListener(ContactsFrame frame)
	{
		this.frame = frame;
	}

	@Override
	public void keyReleased(KeyEvent e)
	{
		frame.searchFieldKeyReleased(e);
	}
}
