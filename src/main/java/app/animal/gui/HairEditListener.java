/*
 * Connects the hair type edit button to the main data panel, handing each event to editHairTypes
 * of the panel given at construction.
 */
package app.animal.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Öffnet die Liste der Haartypen zum Bearbeiten.
 */
final class HairEditListener implements ActionListener
{
	private AnimalMainDataPanel panel;

	HairEditListener(AnimalMainDataPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		panel.editHairTypes(e);
	}
}
