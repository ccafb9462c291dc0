/*
 * Forwards each action event to the frame's refreshBranches, which reloads the branch list; the
 * listener keeps no state besides the frame.
 */
package app.contacts2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Liest die Branchen-Liste neu ein.
 */
final class RefreshBranchesListener implements ActionListener
{
	private final ContactsFrame frame;

	RefreshBranchesListener(ContactsFrame frame)
	{
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		frame.refreshBranches(e);
	}
}
