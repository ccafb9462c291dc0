/*
 * Connects the litter tab's new offspring button to createOffspring of the GroupSelectionDialog
 * given at construction; the event itself is not used.
 */
package app.animal.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Legt im Reiter "Wurf" einen Nachkommen an.
 */
final class LitterNewListener implements ActionListener
{
	private GroupSelectionDialog panel;

	LitterNewListener(GroupSelectionDialog panel)
	{
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		panel.createOffspring();
	}
}
