/*
 * Button handler that passes each action event unchanged to restoreFiles of the FileArchivePanel
 * given at construction.
 */
package Tools.archive.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RestoreActionListener
	implements ActionListener
{
	RestoreActionListener(final FileArchivePanel aParent)
	{
		super();
		this.panel = aParent;
	}// constructor


	public final void
	actionPerformed(final ActionEvent event)
	{
		this.panel.restoreFiles(event);
	}// actionPerformed


	private FileArchivePanel panel;
}// class RestoreActionListener
