/*
 * Closes the ChoiceDialog on each action, with true for the OK button and false for Abbrechen, as
 * wired in its constructor.
 */
package Tools.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ChoiceButtonListener implements ActionListener
{
	private final ChoiceDialog owner;
	private final boolean ok;

	ChoiceButtonListener(ChoiceDialog owner, boolean ok)
	{
		this.owner = owner;
		this.ok = ok;
	}

	public void actionPerformed(ActionEvent e)
	{
		owner.close(ok);
	}
}
