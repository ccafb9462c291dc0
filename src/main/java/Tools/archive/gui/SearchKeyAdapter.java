/*
 * Reloads the archive table after every key release in the search field, including keys that do
 * not change the text, such as arrow keys.
 */
package Tools.archive.gui;

import java.awt.event.KeyEvent;

final class SearchKeyAdapter
	extends java.awt.event.KeyAdapter
{
// ##################################################################################################
// instance methods

	SearchKeyAdapter(final FileArchivePanel aParent)
	{
		super();
		this.panel = aParent;
	}// constructor




//*************************************************************************************************
	@Override
	public final void
	keyReleased(final KeyEvent keyEvent)
	{
		this.panel.refreshTable();
	}// keyReleased




// ##################################################################################################
// instance variables

	private FileArchivePanel panel;
}// class SearchKeyAdapter
