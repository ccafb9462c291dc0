/*
 * Routes OK presses to the dialog's confirm step, which closes the dialog only when its content
 * accepts.
 */
package Tools.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConfirmOkListener implements ActionListener
{
	private ConfirmDialog owner;
	
	ConfirmOkListener(ConfirmDialog dialog)
	{
		owner = dialog;
	}

	public final void actionPerformed(ActionEvent evt)
	{
		owner.confirm();
	}

}
