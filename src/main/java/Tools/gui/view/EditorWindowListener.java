package Tools.gui.view;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the window is the same as Abbrechen.
 */
final class EditorWindowListener extends WindowAdapter
{
	private final ViewOpener owner;

	EditorWindowListener(ViewOpener owner)
	{
		this.owner = owner;
	}

	@Override
	public void windowClosing(WindowEvent e)
	{
		owner.cancel();
	}
}
