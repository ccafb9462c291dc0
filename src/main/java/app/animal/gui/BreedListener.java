/*
 * Opens the breed chooser for PairingAssistant and shows the number of chosen breeds on its
 * button.
 */
package app.animal.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.animals.AnimalManager;
import app.model.ComboItem;
import Tools.dialog.ChoiceDialog;

final class BreedListener implements ActionListener
{
	private PairingAssistant owner;


	BreedListener(PairingAssistant owner)
	{
		this.owner = owner;
	}


	@Override
	public final void actionPerformed(ActionEvent ae)
	{
		if(owner.breedDialog == null)
		{
			// On the first click the choices are queried through ComboItem.queryItems from the
			// breed table that AnimalManager names; later clicks reuse the same instance.
			owner.breedDialog = new ChoiceDialog(owner.breedLabel.getText(), ComboItem.queryItems("TIER_COMBOS", AnimalManager.getBreedTable(), null));
		}
		else
		{
			owner.breedDialog.setVisible(true);
		}

		// Only a confirmed dialog updates the count; cancelling leaves the previous button text.
		if(owner.breedDialog.isConfirmed())
		{
			owner.breedButton.setText(owner.breedDialog.getSelected().size() + " ausgewählt");
		}
	}
}
