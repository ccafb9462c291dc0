/*
 * Passes every action event unchanged to filterChanged of the ContactsFrame given at construction,
 * like the other filter listeners.
 */
package app.contacts2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sucht nach Wechsel der Kommunikations-Art erneut.
 */
final class ContactTypeComboListener implements ActionListener
{
	private final ContactsFrame frame;

	ContactTypeComboListener(ContactsFrame frame)
	{
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		frame.filterChanged(e);
	}
}
