/*
 * Handles the delete button of the archive panel: it hands the selection to the panel's
 * SqlResultTable through confirmAndDelete, then reloads the table.
 */
package Tools.archive.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DeleteActionListener
	implements ActionListener
{
// ##################################################################################################
// instance methods

	DeleteActionListener(final FileArchivePanel aParent)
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
		this.panel.recordSelection.confirmAndDelete(this.panel);
		// The refresh runs after confirmAndDelete returns, so the list matches the table's current
		// rows.
		this.panel.refreshTable();
	}// actionPerformed




// ##################################################################################################
// instance variables

	private FileArchivePanel panel;
}// class DeleteActionListener
