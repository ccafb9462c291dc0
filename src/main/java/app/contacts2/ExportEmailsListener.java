/*
 * Passes every action event unchanged to exportEmails of the ContactsFrame given at construction;
 * the listener keeps no other state.
 */
package app.contacts2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Exportiert alle E-Mail-Adressen.
 */
final class ExportEmailsListener implements ActionListener
{
	private final ContactsFrame frame;

	ExportEmailsListener(ContactsFrame frame)
	{
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		frame.exportEmails(e);
	}
}
