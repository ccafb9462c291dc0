package app.animal.gui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Sucht bei jeder Eingabe im Suchfeld des Bestands neu.
 */
final class StockSearchListener extends KeyAdapter
{
	private AnimalModule module;

	StockSearchListener(AnimalModule module)
	{
		this.module = module;
	}

	@Override
	public final void keyReleased(KeyEvent e)
	{
		module.runSearch();
	}
}
