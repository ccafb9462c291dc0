package app.contacts2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Fügt die ausgewählten Kontakte zur aktuellen Mail hinzu.
 */
final class AddToMailListener implements ActionListener
{
	private final ContactsFrame frame;

	AddToMailListener(ContactsFrame frame)
	{
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		frame.addToMail(e);
	}
}
