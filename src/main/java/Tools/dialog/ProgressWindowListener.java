/*
 * Starts the dialog's worker when the window first opens, so background work begins only once the
 * dialog is showing; with no worker attached, nothing runs.
 */
package Tools.dialog;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class ProgressWindowListener extends WindowAdapter
{
	private ProgressDialog dialog;
	
	ProgressWindowListener(ProgressDialog x)
	{
		this.dialog = x;
	}
	
	public final void windowOpened(WindowEvent arg0)
	{
		
		if (dialog.worker != null)
		{
			dialog.worker.execute();
		}
		
	}

}
