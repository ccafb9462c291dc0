/*
 * Passes every action event unchanged to clearSearch of the ContactsFrame given at construction;
 * the listener keeps no other state.
 */
package app.contacts2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Leert die Suchfelder und sucht erneut.
 */
final class ClearSearchListener implements ActionListener
{
	private final ContactsFrame frame;

	ClearSearchListener(ContactsFrame frame)
	{
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		frame.clearSearch(e);
	}
}
