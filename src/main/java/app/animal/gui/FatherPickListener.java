/*
 * Passes each event of the father button to chooseFather of the main data panel given at
 * construction.
 */
package app.animal.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Zeigt das Menü zur Wahl des Vaters.
 */
final class FatherPickListener implements ActionListener
{
	private AnimalMainDataPanel panel;

	FatherPickListener(AnimalMainDataPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		panel.chooseFather(e);
	}
}
