/*
 * Handles the Export button: it passes the ids of the rows selected in the panel's customer table
 * to DtausExporter.showInvoiceTable.
 */
package Update.GUI;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import Update.manager.DtausExporter;

final class ExportListener implements ActionListener
{
	private ManagementPanel panel;

	ExportListener(final ManagementPanel panel)
	{
		super();

		this.panel = panel;
	}

	@Override
	public final void actionPerformed(final ActionEvent event)
	{
		DtausExporter.showInvoiceTable(this.panel.customerTable.getSelectedIds());
	}
}
