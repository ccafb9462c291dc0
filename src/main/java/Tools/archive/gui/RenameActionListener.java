/*
 * Button handler that passes each action event unchanged to editDescription of the
 * FileArchivePanel given at construction.
 */
package Tools.archive.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RenameActionListener
	implements ActionListener
{
	RenameActionListener(final FileArchivePanel aParent)
	{
		super();
		this.panel = aParent;
	}// constructor


	public final void
	actionPerformed(final ActionEvent event)
	{
		this.panel.editDescription(event);
	}// actionPerformed


	private FileArchivePanel panel;
}// class RenameActionListener
