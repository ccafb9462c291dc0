/*
 * Passes every action event unchanged to filterChanged of the ContactsFrame given at construction,
 * like the other filter listeners.
 */
package app.contacts2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sucht nach Umschalten von "nur Kunden" erneut.
 */
final class CustomersOnlyListener implements ActionListener
{
	private final ContactsFrame frame;

	CustomersOnlyListener(ContactsFrame frame)
	{
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		frame.filterChanged(e);
	}
}
