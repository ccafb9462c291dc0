/*
 * Pressing Enter in the search field clicks the refresh button, so a search runs the same listener
 * as Aktualisieren.
 */
package Update.GUI;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SearchFieldEnterListener implements ActionListener
{
	private ManagementPanel panel;

	SearchFieldEnterListener(final ManagementPanel panel)
	{
		super();
	
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(final ActionEvent event)
	{
		this.panel.refreshButton.doClick();
	}
}
