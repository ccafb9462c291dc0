/*
 * Print button handler that carries a document type code fixed at construction and passes it to
 * AnimalModule.print on every click.
 */
package app.animal.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Druckt die Bestandsliste oder ein Tier-Dokument.
 */
final class StockPrintListener implements ActionListener
{
	private AnimalModule module;
	private int type;

	StockPrintListener(AnimalModule module, int type)
	{
		this.module = module;
		this.type = type;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		module.print(type);
	}
}
