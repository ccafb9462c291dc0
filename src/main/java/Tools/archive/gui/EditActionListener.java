/*
 * Button handler that passes each action event unchanged to editFile of the FileArchivePanel given
 * at construction.
 */
package Tools.archive.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EditActionListener
	implements ActionListener
{
	EditActionListener(final FileArchivePanel aParent)
	{
		super();
		this.panel = aParent;
	}// constructor


	public final void
	actionPerformed(final ActionEvent event)
	{
		this.panel.editFile(event);
	}// actionPerformed


	private FileArchivePanel panel;
}// class EditActionListener
