/*
 * Lets the user pick the reference animal in a confirmation dialog and shows it in the
 * PairingAssistant info panel.
 */
package app.animal.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.animals.AnimalManager;
import Tools.dialog.ConfirmDialog;

/**
 * Action listener for <i>Start Animal</i> button.
 * 
 */


final class StartAnimalListener implements ActionListener
{
	private PairingAssistant owner;

	
	StartAnimalListener(PairingAssistant owner)
	{
		this.owner = owner;
	}

	
	@Override
	public final void actionPerformed(ActionEvent ae)
	{
		ParentPicker query = new ParentPicker(true, false, true);
		boolean ok = ConfirmDialog.showDialog(query);

		// Only a confirmed dialog changes startAnimal; cancelling keeps the previous one.
		if(ok)
		{
			// The picked id is looked up through AnimalManager and the result is passed to the
			// info panel as is.
			owner.startAnimal = AnimalManager.findById(query.getSelectedId());
			owner.animalPanel.setAnimal(owner.startAnimal);
		}
	}
}
