/*
 * Opens KundenDatenDialog for the selected customer on a double click in the table; the check runs
 * on mouse release, needs a click count of exactly two, and ignores a selection that findById
 * cannot resolve.
 */
package Update.GUI;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import Update.club.ClubMember;

final class TableMouseListener extends MouseAdapter
{
	private ManagementPanel panel;

	TableMouseListener(final ManagementPanel panel)
	{
		super();

		this.panel = panel;
	}

	@Override
	public final void mouseReleased(final MouseEvent event)
	{
		if(event.getClickCount() == 2)
		{
			final ManagementPanel localPanel = this.panel;
			final ClubMember customer = ClubMember.findById(localPanel.customerTable.getSelectedId());

			if(customer != null)
			{
				KundenDatenDialog.show(customer);
			}
		}
	}
}
