/*
 * Reapplies the panel's filter fields to the customer table by calling loadData, whether the
 * button is pressed directly or clicked from the search field.
 */
package Update.GUI;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshButtonListener implements ActionListener
{
	private ManagementPanel panel;

	RefreshButtonListener(final ManagementPanel panel)
	{
		super();

		this.panel = panel;
	}

	@Override
	public final void actionPerformed(final ActionEvent event)
	{
		final ManagementPanel localPanel = this.panel;

		this.panel.loadData();
	}
}
