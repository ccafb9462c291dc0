/*
 * Passes each event of the mother button to chooseMother of the main data panel given at
 * construction.
 */
package app.animal.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Zeigt das Menü zur Wahl der Mutter.
 */
final class MotherPickListener implements ActionListener
{
	private AnimalMainDataPanel panel;

	MotherPickListener(AnimalMainDataPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		panel.chooseMother(e);
	}
}
