/*
 * Hides its window on each action. install binds it to Escape, and dialogs from showDialog dispose
 * themselves once they are hidden.
 */
package Tools.fileutil;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HideWindowListener implements ActionListener
{
	private final Window window;

	HideWindowListener(Window window)
	{
		this.window = window;
	}

	public void actionPerformed(ActionEvent e)
	{
		window.setVisible(false);
	}
}
