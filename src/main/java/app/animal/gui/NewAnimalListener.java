/*
 * Passes each event to createNewParent of the main data panel given at construction; the listener
 * keeps no other state.
 */
package app.animal.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Legt ein neues Elterntier an.
 */
final class NewAnimalListener implements ActionListener
{
	private AnimalMainDataPanel panel;

	NewAnimalListener(AnimalMainDataPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		panel.createNewParent(e);
	}
}
