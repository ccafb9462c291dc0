/*
 * Passes every action event unchanged to newMail of the ContactsFrame given at construction; the
 * listener keeps no other state.
 */
package app.contacts2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Neue Mail an die ausgewählten Kontakte.
 */
final class NewMailListener implements ActionListener
{
	private final ContactsFrame frame;

	NewMailListener(ContactsFrame frame)
	{
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		frame.newMail(e);
	}
}
