/*
 * Passes every action event unchanged to openHelp of the ContactsFrame given at construction; the
 * listener keeps no state.
 */
package app.contacts2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Öffnet die Hilfe.
 */
final class OpenHelpListener implements ActionListener
{
	private final ContactsFrame frame;

	OpenHelpListener(ContactsFrame frame)
	{
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		frame.openHelp(e);
	}
}
