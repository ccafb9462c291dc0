/*
 * Passes every action event unchanged to exportContacts of the ContactsFrame given at
 * construction; the listener keeps no other state.
 */
package app.contacts2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Exportiert die Kontakte der Liste als CSV.
 */
final class ExportContactsListener implements ActionListener
{
	private final ContactsFrame frame;

	ExportContactsListener(ContactsFrame frame)
	{
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		frame.exportContacts(e);
	}
}
