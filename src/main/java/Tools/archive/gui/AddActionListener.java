/*
 * Button handler that passes each action event unchanged to addFiles of the FileArchivePanel given
 * at construction.
 */
package Tools.archive.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AddActionListener
	implements ActionListener
{
	AddActionListener(final FileArchivePanel aParent)
	{
		super();
		this.panel = aParent;
	}// constructor


	public final void
	actionPerformed(final ActionEvent event)
	{
		this.panel.addFiles(event);
	}// actionPerformed


	private FileArchivePanel panel;
}// class AddActionListener
