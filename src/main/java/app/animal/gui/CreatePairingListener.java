/*
 * Turns the start animal and the selected row of the result table into a Mating and opens it in a
 * PairingEditor. The partner's id comes from the owner's rowIds list, which must line up with the
 * table's model rows.
 */
package app.animal.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.animals.AnimalManager;
import app.animal.Animal;
import app.animal.Mating;
import Tools.gui.view.ViewOpener;
import Tools.messages.Dialogs;

final class CreatePairingListener implements ActionListener
{
	private PairingAssistant owner;


	CreatePairingListener(PairingAssistant owner)
	{
		this.owner = owner;
	}


	@Override
	public final void actionPerformed(ActionEvent ae)
	{
		int row = owner.resultTable.getSelectedRow();

		// A non-positive animalId, an empty or unset rowIds or no selected row all lead to the
		// same error message.
		if(owner.startAnimal != null && owner.rowIds != null && owner.startAnimal.animalId > 0 && !owner.rowIds.isEmpty() && row != -1)
		{
			Mating mating = new Mating();
			// The view row is converted to a model row so that a sorted or filtered table still
			// finds the right id in rowIds.
			int targetId = (Integer)owner.rowIds.get(owner.resultTable.convertRowIndexToModel(row));

			// findById may give null for an unknown id, and fillMating then reports failure.
			if(fillMating(owner.startAnimal, AnimalManager.findById(targetId), mating))
			{
				ViewOpener.open(owner, PairingEditor.class, mating, true, null);
				return;
			}
			else
			{
				Dialogs.showError("Fehler beim Anlegen der Paarung.");
			}
		}
		else
		{
			Dialogs.showError("Ein Ausgangs-Tier und ein Tier in der Ergebnis-Tabelle müssen ausgewählt sein.");
		}
	}


	/**
	 * Puts the two animals into the mating, the one with sex code 1 as father
	 * and the one with sex code 2 as mother.
	 *
	 * @return false if one of the animals is missing
	 */
	private static boolean fillMating(Animal first, Animal second, Mating mating)
	{
		if(first == null || second == null)
		{
			return false;
		}

		// The birthOrder values 1 and 2 are put into the order first = 1, second = 2, whichever
		// argument they came in.
		if(second.birthOrder == 1 && first.birthOrder == 2)
		{
			Animal swap = first;
			first = second;
			second = swap;
		}

		// Any other combination, such as both 1 or both 2, leaves sire, dam and both ids unset but
		// still returns true.
		if(first.birthOrder == 1 && second.birthOrder == 2)
		{
			mating.sire = first;
			mating.dam = second;
			mating.fatherId = mating.sire.animalId;
			mating.motherId = mating.dam.animalId;
		}

		return true;
	}
}
