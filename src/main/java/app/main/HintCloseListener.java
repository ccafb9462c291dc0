package app.main;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Closes a hint window when its time is up.
 */
final class HintCloseListener implements ActionListener
{
	private final Window window;

	HintCloseListener(Window window)
	{
		this.window = window;
	}

	public void actionPerformed(ActionEvent e)
	{
		window.dispose();
	}
}
