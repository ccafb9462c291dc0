/*
 * Passes every action event unchanged to copyAddress of the ContactsFrame given at construction;
 * the listener keeps no other state.
 */
package app.contacts2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Kopiert die Anschrift des ausgewählten Kontaktes.
 */
final class CopyListener implements ActionListener
{
	private final ContactsFrame frame;

	CopyListener(ContactsFrame frame)
	{
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		frame.copyAddress(e);
	}
}
