/*
 * Passes every action event unchanged to filterChanged of the ContactsFrame given at construction;
 * the listener keeps no other state.
 */
package app.contacts2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sucht nach Wechsel der Branche erneut.
 */
final class BranchComboListener implements ActionListener
{
	private final ContactsFrame frame;

	BranchComboListener(ContactsFrame frame)
	{
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		frame.filterChanged(e);
	}
}
