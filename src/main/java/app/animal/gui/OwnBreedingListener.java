package app.animal.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Blendet das Besitzer-Feld je nach Haken ein oder aus.
 */
final class OwnBreedingListener implements ActionListener
{
	private AnimalMainDataPanel panel;

	OwnBreedingListener(AnimalMainDataPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		panel.ownBreedingToggled(e);
	}
}
