/*
 * Passes its fixed button code to SelectionDialog.close on each action: 1 for OK, 2 for Neu
 * anlegen, 0 for Abbrechen.
 */
package Tools.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SelectionButtonListener implements ActionListener
{
	private final SelectionDialog owner;
	private final int button;

	SelectionButtonListener(SelectionDialog owner, int button)
	{
		this.owner = owner;
		this.button = button;
	}

	public void actionPerformed(ActionEvent e)
	{
		owner.close(button);
	}
}
