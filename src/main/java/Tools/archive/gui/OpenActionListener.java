/*
 * Handles the open button, and a double click in the table, by calling getSelectedFile. That
 * method downloads the selected file to the temp directory and opens it, or shows an error.
 */
package Tools.archive.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OpenActionListener
	implements ActionListener
{
// ##################################################################################################
// instance methods

	OpenActionListener(final FileArchivePanel aParent)
	{
		super();
		this.panel = aParent;
	}// constructor




//*************************************************************************************************
	/**
	 * Interface method ActionListener.actionPerformed()
	 */
	public final void
	actionPerformed(final ActionEvent event)
	{
		// The returned record is not needed here, since opening is the whole action.
		this.panel.getSelectedFile();
	}// actionPerformed




// ##################################################################################################
// instance variables

	private FileArchivePanel panel;
}// class OpenActionListener
