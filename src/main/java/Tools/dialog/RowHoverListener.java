package Tools.dialog;

import javax.swing.JWindow;

import app.main.MainFrame;

/**
 * A small window with details of the table row under the mouse (see
 * SqlResultTable.installHoverHandler). showFor fills and shows it for a row id; hide hides it.
 */
public abstract class RowHoverListener extends JWindow
{
	public RowHoverListener()
	{
		super(MainFrame.getInstance());
	}

	/**
	 * Prepares the window before it is first shown.
	 */
	public void install()
	{
		setFocusableWindowState(false);
	}

	public abstract void showFor(int rowId);
}
