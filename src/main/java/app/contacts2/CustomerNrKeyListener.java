/*
 * Passes every key release unchanged to searchFieldKeyReleased of the ContactsFrame given at
 * construction; key presses are ignored.
 */
package app.contacts2;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Sucht nach Eingaben im Feld der Kunden-Nr..
 */
final class CustomerNrKeyListener extends KeyAdapter
{
	private final ContactsFrame frame;

	CustomerNrKeyListener(ContactsFrame frame)
	{
		this.frame = frame;
	}

	@Override
	public void keyReleased(KeyEvent e)
	{
		frame.searchFieldKeyReleased(e);
	}
}
