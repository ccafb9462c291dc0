/*
 * Reads the chip number field at the moment of the event and asks the panel whether CHIPNR already
 * holds that value, passing a German message prefix.
 */
package app.animal.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Prüft, ob die Chip-Nr. bereits vergeben ist.
 */
final class ChipCheckCallback implements ActionListener
{
	private AnimalMainDataPanel panel;

	ChipCheckCallback(AnimalMainDataPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		panel.checkUnique("CHIPNR", "Die Chip-Nr. ", panel.chipField.getText());
	}
}
