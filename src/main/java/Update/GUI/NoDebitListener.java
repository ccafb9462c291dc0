/*
 * Toggles whether the selected customer is debited: after a confirmation worded by the current
 * noDebit value, it flips the flag, saves the member and reloads the panel's table.
 */
package Update.GUI;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import Tools.messages.Dialogs;
import Update.club.ClubMember;

final class NoDebitListener implements ActionListener
{
	private ManagementPanel panel;

	NoDebitListener(final ManagementPanel panel)
	{
		super();

		this.panel = panel;
	}

	@Override
	public final void actionPerformed(final ActionEvent event)
	{
		final ManagementPanel localPanel = this.panel;
		final ClubMember customer = ClubMember.findById(localPanel.customerTable.getSelectedId());

		// When findById returns null, the button does nothing.
		if(customer != null)
		{
			boolean result;
			final StringBuilder message = new StringBuilder(customer.buildSummary() + "\n\n");

			if(customer.noDebit == 1)
			{
				message.append(	"Dieser Kunde hat den Status 'nicht abbuchen'.\nSoll zukünftig von diesem Kunde abgebucht werden?");
			}
			else
			{
				message.append("Soll von diesem Kunden zukünftig nicht mehr abgebucht werden?");
			}

			result = Dialogs.confirm(message.toString());

			if(result)
			{
				// Only 0 and 1 are swapped; with any other value the flag stays the same, yet
				// save() and the reload still run after confirming.
				if(customer.noDebit == 0)
				{
					customer.noDebit = 1;
				}
				else if(customer.noDebit == 1)
				{
					customer.noDebit = 0;
				}

				customer.save();
			}

			if(result)
			{
				localPanel.loadData();
			}
		}
	}
}
