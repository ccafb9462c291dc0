/*
 * Passes each action event to the frame's refresh so the search results are rebuilt; it holds
 * nothing but the frame.
 */
package app.contacts2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Aktualisiert die Suchergebnisse.
 */
final class RefreshListener implements ActionListener
{
	private final ContactsFrame frame;

	RefreshListener(ContactsFrame frame)
	{
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		frame.refresh(e);
	}
}
