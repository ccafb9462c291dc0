/*
 * Forwards each action event to selectFromStock of the AnimalMainDataPanel given at construction,
 * so the panel does all the handling.
 */
package app.animal.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Wählt ein Elterntier aus dem Bestand.
 */
final class SelectStockListener implements ActionListener
{
	private AnimalMainDataPanel panel;

	SelectStockListener(AnimalMainDataPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		panel.selectFromStock(e);
	}
}
