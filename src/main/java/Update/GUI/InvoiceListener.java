/*
 * Handles Edit Template: it looks up the invoice template document through AppPaths.findTemplate
 * from the "admin" key and the file name, and opens it with FileUtils.openFile.
 */
package Update.GUI;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import Control.AppPaths;
import Tools.fileutil.FileUtils;

final class InvoiceListener implements ActionListener
{
	private ManagementPanel panel;

	InvoiceListener(final ManagementPanel panel)
	{
		super();

		this.panel = panel;
	}

	@Override
	public final void actionPerformed(final ActionEvent event)
	{
		final File templateFile = AppPaths.findTemplate("admin", "Rechnung Updateclub.odt");

		FileUtils.openFile(templateFile);
	}
}
