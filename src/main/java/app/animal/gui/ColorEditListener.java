/*
 * Connects the colour edit button to the main data panel, passing each event to editColors of the
 * panel given at construction.
 */
package app.animal.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Öffnet die Liste der Farben zum Bearbeiten.
 */
final class ColorEditListener implements ActionListener
{
	private AnimalMainDataPanel panel;

	ColorEditListener(AnimalMainDataPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		panel.editColors(e);
	}
}
