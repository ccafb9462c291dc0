/*
 * On cancel, asks any attached worker to stop, interrupting it if it is running, and hides the
 * progress dialog so the blocking display call returns.
 */
package Tools.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ProgressCancelListener implements ActionListener
{
	private ProgressDialog dialog;
	
	ProgressCancelListener(ProgressDialog x)
	{
		this.dialog = x;
	}

	public final void actionPerformed(ActionEvent evt)
	{
		if (dialog.worker != null)
		{
			dialog.worker.cancel(true);
		}
		dialog.setVisible(false);
	}

}
