/*
 * Hides the owning confirm dialog when cancel is pressed, ending its modal wait while its
 * confirmed flag stays false.
 */
package Tools.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConfirmCancelListener implements ActionListener
{
	private ConfirmDialog owner;
	
	ConfirmCancelListener(ConfirmDialog dialog)
	{
		owner = dialog;
	}
	
	public final void actionPerformed(ActionEvent evt)
	{
		owner.setVisible(false);
	}

}
