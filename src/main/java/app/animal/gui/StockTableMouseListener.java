/*
 * Opens the selected row in the editor on a double click, through AnimalModule.editSelected.
 */
package app.animal.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Doppelklick öffnet das Tier im Editor.
 */
final class StockTableMouseListener extends MouseAdapter
{
	private AnimalModule module;

	StockTableMouseListener(AnimalModule module)
	{
		this.module = module;
	}

	@Override
	public final void mouseClicked(MouseEvent e)
	{
		// The count must be exactly 2: single clicks only select, and a third quick click reports
		// a count of 3 and is ignored.
		if (e.getClickCount() == 2)
			module.editSelected();
	}
}
