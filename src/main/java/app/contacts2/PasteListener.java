/*
 * Passes every action event unchanged to pasteContact of the ContactsFrame given at construction;
 * the listener keeps no other state.
 */
package app.contacts2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Legt einen Kontakt aus der Zwischenablage an.
 */
final class PasteListener implements ActionListener
{
	private final ContactsFrame frame;

	PasteListener(ContactsFrame frame)
	{
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		frame.pasteContact(e);
	}
}
