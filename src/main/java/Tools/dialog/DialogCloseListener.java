/*
 * Hides the date range dialog when OK is pressed, which ends the modal wait in its constructor so
 * the caller can read the dates.
 */
package Tools.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DialogCloseListener implements ActionListener
{
	private DateRangeDialog owner;
	
	DialogCloseListener(DateRangeDialog dialog)
	{
		owner = dialog;
	}

	public final void actionPerformed(ActionEvent evt)
	{
		owner.setVisible(false);
	}

}
