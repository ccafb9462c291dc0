/*
 * Exports the customers selected in the panel's table as a DTAUS file through DtausExporter, with
 * the panel showing a wait cursor from before the export until it returns.
 */
package Update.GUI;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import Update.manager.DtausExporter;
import app.main.MainFrame;

final class DtausListener implements ActionListener
{
	private ManagementPanel panel;

	DtausListener(final ManagementPanel panel)
	{
		super();

		this.panel = panel;
	}

	@Override
	public final void actionPerformed(final ActionEvent event)
	{
		final ManagementPanel localPanel = this.panel;
		
		MainFrame.applyWaitCursor(this.panel, true);

		DtausExporter.exportDtaus(localPanel.customerTable.getSelectedIds());

		MainFrame.applyWaitCursor(localPanel, false);
	}
}
