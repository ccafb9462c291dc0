/*
 * Reload button handler that reruns the module's stock search on each click.
 */
package app.animal.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Lädt den Bestand neu.
 */
final class StockReloadListener implements ActionListener
{
	private AnimalModule module;

	StockReloadListener(AnimalModule module)
	{
		this.module = module;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		module.runSearch();
	}
}
