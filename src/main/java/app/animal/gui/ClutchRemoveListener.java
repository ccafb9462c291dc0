/*
 * Button listener that asks the given NonMammalPanel to drop its selected clutch row; with nothing
 * selected the panel does nothing.
 */
package app.animal.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Entfernt das markierte Gelege.
 */
final class ClutchRemoveListener implements ActionListener
{
	private NonMammalPanel panel;

	ClutchRemoveListener(NonMammalPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		panel.removeClutch();
	}
}
