/*
 * Generates invoices for the selected customers from the due date, number schema and start number
 * typed into the panel's invoice form, with a wait cursor shown on the panel meanwhile.
 */
package Update.GUI;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;

import Tools.messages.Dialogs;
import Tools.swing.AppHelper;
import Update.club.ClubMember;
import app.main.MainFrame;

final class GenerateListener implements ActionListener
{
	private ManagementPanel panel;

	GenerateListener(final ManagementPanel panel)
	{
		super();

		this.panel = panel;
	}

	@Override
	public final void actionPerformed(final ActionEvent event)
	{
		final ManagementPanel localPanel = this.panel;

		MainFrame.applyWaitCursor(this.panel, true);

		final Calendar cal = AppHelper.parseDate(localPanel.dueDateField.getText());

		// When parseDate returns null, the cursor is reset before the message and no invoices are
		// created.
		if(cal == null)
		{
			MainFrame.applyWaitCursor(localPanel, false);

			Dialogs.showMessage("Kein Fälligkeitsdatum angegeben.");
			
			return;
		}

		ClubMember.createInvoices(cal, localPanel.customerTable.getSelectedIds(), localPanel.schemaField.getText(), localPanel.numberField.getText());

		MainFrame.applyWaitCursor(localPanel, false);
	}
}
