/*
 * Opens the color chooser for PairingAssistant and shows the number of chosen colors on its
 * button.
 */
package app.animal.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.animals.AnimalManager;
import app.model.ComboItem;
import Tools.dialog.ChoiceDialog;

final class ColorListener implements ActionListener
{
	private PairingAssistant owner;


	ColorListener(PairingAssistant owner)
	{
		this.owner = owner;
	}


	@Override
	public final void actionPerformed(ActionEvent ae)
	{
		if(owner.colorDialog == null)
		{
			// On the first click the choices are queried through ComboItem.queryItems from the
			// color table that AnimalManager names; later clicks reuse the same instance.
			owner.colorDialog = new ChoiceDialog(owner.colorLabel.getText(), ComboItem.queryItems("TIER_COMBOS", AnimalManager.getColorTable(), null));
		}
		else
		{
			owner.colorDialog.setVisible(true);
		}

		// Only a confirmed dialog updates the count; cancelling leaves the previous button text.
		if(owner.colorDialog.isConfirmed())
		{
			owner.colorButton.setText(owner.colorDialog.getSelected().size() + " ausgewählt");
		}
	}
}
