/*
 * Button handler that passes the click event unchanged to AnimalMainDataPanel.removeParent, which
 * decides what is removed.
 */
package app.animal.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Entfernt das gewählte Elterntier.
 */
final class RemoveAnimalListener implements ActionListener
{
	private AnimalMainDataPanel panel;

	RemoveAnimalListener(AnimalMainDataPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		panel.removeParent(e);
	}
}
