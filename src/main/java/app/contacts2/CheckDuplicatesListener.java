/*
 * Passes every action event unchanged to checkDuplicates of the ContactsFrame given at
 * construction; the listener keeps no other state.
 */
package app.contacts2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Prüft auf doppelte Kontakte.
 */
final class CheckDuplicatesListener implements ActionListener
{
	private final ContactsFrame frame;

	CheckDuplicatesListener(ContactsFrame frame)
	{
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		frame.checkDuplicates(e);
	}
}
