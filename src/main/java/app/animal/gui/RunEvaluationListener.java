/*
 * Gathers the age limits, check box states and each criteria dialog's selection from
 * PairingAssistant and hands them all to Flight.showResults together with the frame and its result
 * table.
 */
package app.animal.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import app.animals.Flight;
import Tools.fileutil.NumberParser;

final class RunEvaluationListener implements ActionListener
{
	private PairingAssistant owner;


	RunEvaluationListener(PairingAssistant owner)
	{
		this.owner = owner;
	}


	@Override
	public final void actionPerformed(ActionEvent ae)
	{
		// Both ages come from free text through NumberParser.parseInt.
		int minAge = NumberParser.parseInt(owner.minAgeField.getText());
		int maxAge = NumberParser.parseInt(owner.maxAgeField.getText());
		ArrayList mustHaveIds = null;
		ArrayList forbiddenIds = null;
		ArrayList anyOfIds = null;
		ArrayList colorIds = null;
		ArrayList breedIds = null;

		// A dialog that was never opened stays null, so the list for that criterion is passed as
		// null.
		if(owner.mustHaveDialog != null)
		{
			mustHaveIds = owner.mustHaveDialog.getSelected();
		}

		if(owner.forbiddenDialog != null)
		{
			forbiddenIds = owner.forbiddenDialog.getSelected();
		}

		if(owner.anyOfDialog != null)
		{
			anyOfIds = owner.anyOfDialog.getSelected();
		}

		if(owner.colorDialog != null)
		{
			colorIds = owner.colorDialog.getSelected();
		}

		if(owner.breedDialog != null)
		{
			breedIds = owner.breedDialog.getSelected();
		}

		// The offspring check box is read here, at call time, like the other check boxes.
		Flight.showResults(owner, owner.resultTable, owner.startAnimal, owner.ownStockCheck.isSelected(),
						   owner.activeOnlyCheck.isSelected(), minAge, maxAge, owner.includeUnknownAgeCheck.isSelected(),
						   mustHaveIds, forbiddenIds, anyOfIds, colorIds, breedIds, owner.calcOffspringCheck.isSelected());
	}
}
