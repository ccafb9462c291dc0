/*
 * Passes every action event unchanged to deleteContacts of the ContactsFrame given at
 * construction; the listener keeps no other state.
 */
package app.contacts2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Löscht die ausgewählten Kontakte.
 */
final class DeleteContactListener implements ActionListener
{
	private final ContactsFrame frame;

	DeleteContactListener(ContactsFrame frame)
	{
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		frame.deleteContacts(e);
	}
}
