/*
 * Handles the Neu toolbar button: it constructs a ClubMember with the default constructor and
 * hands it to KundenDatenDialog.show.
 */
package Update.GUI;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import Update.club.ClubMember;

final class NewCustomerListener implements ActionListener
{
	private ManagementPanel panel;

	NewCustomerListener(final ManagementPanel panel)
	{
		super();
		
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(final ActionEvent event)
	{
		final ClubMember customer = new ClubMember();

		KundenDatenDialog.show(customer);
	}
}
