/*
 * Passes every action event unchanged to newContact of the ContactsFrame given at construction;
 * the listener keeps no other state.
 */
package app.contacts2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Legt einen neuen Kontakt an.
 */
final class NewContactListener implements ActionListener
{
	private final ContactsFrame frame;

	NewContactListener(ContactsFrame frame)
	{
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		frame.newContact(e);
	}
}
