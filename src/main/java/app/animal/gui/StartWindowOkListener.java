/*
 * Forwards an OK click to StartWindow.accept, which keeps the dialog open if no species was given.
 */
package app.animal.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Übernimmt die Auswahl im StartWindow.
 */
final class StartWindowOkListener implements ActionListener
{
	private StartWindow window;

	StartWindowOkListener(StartWindow window)
	{
		this.window = window;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		window.accept();
	}
}
