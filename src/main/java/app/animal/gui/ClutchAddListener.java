/*
 * Button listener that appends a new clutch row to the given NonMammalPanel on each click.
 */
package app.animal.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Fügt ein Gelege hinzu.
 */
final class ClutchAddListener implements ActionListener
{
	private NonMammalPanel panel;

	ClutchAddListener(NonMammalPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		panel.addClutch();
	}
}
