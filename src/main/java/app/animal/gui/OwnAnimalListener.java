package app.animal.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Blendet das Züchter-Feld je nach Haken ein oder aus.
 */
final class OwnAnimalListener implements ActionListener
{
	private AnimalMainDataPanel panel;

	OwnAnimalListener(AnimalMainDataPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		panel.ownAnimalToggled(e);
	}
}
