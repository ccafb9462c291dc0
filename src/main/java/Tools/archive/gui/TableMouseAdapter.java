/*
 * Turns a double click in the archive table into a click on the panel's open button, so both take
 * the same path.
 */
package Tools.archive.gui;

final class TableMouseAdapter
	extends java.awt.event.MouseAdapter
{
// ##################################################################################################
// instance methods

	TableMouseAdapter(final FileArchivePanel aParent)
	{
		super();
		this.panel = aParent;
	}// constructor




//*************************************************************************************************
	/**
	 * A double click opens the file.
	 */
	@Override
	public final void
	mouseReleased(final java.awt.event.MouseEvent e)
	{
		// The check is for exactly two, so the third release of a triple click does not open the
		// file again.
		if ( e.getClickCount() == 2 )
			this.panel.openButton.doClick();
	}// mouseReleased




// ##################################################################################################
// instance variables

	private FileArchivePanel panel;
}// class TableMouseAdapter
