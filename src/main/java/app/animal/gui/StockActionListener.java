/*
 * Toolbar handler that holds one action code, fixed at construction, and passes it to
 * AnimalModule.runAction on every click.
 */
package app.animal.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Führt eine Aktion der Werkzeugleiste des Bestands aus.
 */
final class StockActionListener implements ActionListener
{
	private AnimalModule module;
	private int action;

	StockActionListener(AnimalModule module, int action)
	{
		this.module = module;
		this.action = action;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		module.runAction(action);
	}
}
