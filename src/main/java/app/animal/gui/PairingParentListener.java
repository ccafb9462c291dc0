/*
 * Forwards a click on a parent button to PairingDataPanel.chooseParent, with a sex code fixed at
 * construction: 1 for the sire and 2 for the dam.
 */
package app.animal.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Wählt im Reiter "Paarung" das Vater- oder Muttertier.
 */
final class PairingParentListener implements ActionListener
{
	private PairingDataPanel panel;
	private int sex;

	PairingParentListener(PairingDataPanel panel, int sex)
	{
		this.panel = panel;
		this.sex = sex;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		panel.chooseParent(sex);
	}
}
