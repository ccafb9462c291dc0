/*
 * Duplicate check for the number field: at click time it passes column NR, the message prefix and
 * the current tattooField value to checkUnique.
 */
package app.animal.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Zeigt die Tiere, die die ZB-Nr. bereits tragen.
 */
final class ZbLookupCallback implements ActionListener
{
	private AnimalMainDataPanel panel;

	ZbLookupCallback(AnimalMainDataPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		panel.checkUnique("NR", "Die ZB-Nr. ", panel.tattooField.getValue());
	}
}
