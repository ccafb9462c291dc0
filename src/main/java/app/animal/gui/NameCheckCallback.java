/*
 * Reads the call name field when the event fires and asks the panel whether RUFNAME already holds
 * that value; the message prefix names it a ring number.
 */
package app.animal.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Prüft, ob die Ring-Nr. bereits vergeben ist.
 */
final class NameCheckCallback implements ActionListener
{
	private AnimalMainDataPanel panel;

	NameCheckCallback(AnimalMainDataPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		panel.checkUnique("RUFNAME", "Die Ring-Nr. ", panel.callNameField.getText());
	}
}
