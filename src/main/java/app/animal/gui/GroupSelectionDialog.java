/*
 * Tab of a pairing editor that lists the animals found as offspring of the pairing's sire and dam
 * around its litter date, with a button that creates such an offspring. createOffspring first
 * saves the pairing data tab, then checks that sire, dam and litter date are set. It stores a new
 * animal with the pairing's parents, birth date and the dam's breed, opens it in the animal editor
 * and reloads the list.
 */
package app.animal.gui;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JScrollPane;

import Tools.gui.panels.BasePanel;
import Tools.gui.view.ViewOpener;
import Tools.messages.Dialogs;
import Tools.widgets.ToolBar;
import app.animal.Animal;
import app.animal.Mating;
import app.animals.AnimalManager;

/**
 * Reiter "Wurf" einer Paarung (Säugetiere): die Nachkommen von Vater und Mutter um das Wurfdatum.
 */
public class GroupSelectionDialog extends BasePanel
{
	private JList litterList;
	private JButton newButton;

	@Override
	protected String getTitle()
	{
		return "Wurf";
	}

	@Override
	protected void initPanel()
	{
		litterList = new JList();
		newButton = new JButton("Nachkomme anlegen");
		newButton.addActionListener(new LitterNewListener(this));
		ToolBar toolBar = new ToolBar();
		toolBar.add(newButton);
		setLayout(new BorderLayout());
		add(toolBar, BorderLayout.NORTH);
		add(new JScrollPane(litterList), BorderLayout.CENTER);
	}

	@Override
	protected void disableActions()
	{
		newButton.setEnabled(false);
	}

	@Override
	protected void loadData()
	{
		Mating mating = (Mating) getEntity();
		ArrayList litter = AnimalManager.findBroodmates(mating.sire, mating.dam, mating.litterDate);
		// A null result from the search shows an empty list.
		litterList.setListData(litter == null ? new Vector() : new Vector(litter));
	}

	/**
	 * Legt einen Nachkommen der Paarung mit dem Wurfdatum an und öffnet ihn zum Bearbeiten.
	 */
	final void createOffspring()
	{
		// Saving the pairing tab first lets the checks below see what the user has just entered.
		savePanel(PairingDataPanel.class);
		Mating mating = (Mating) getEntity();
		if (mating.sire == null || mating.dam == null || mating.litterDate == null)
		{
			Dialogs.showWarning("Vater, Mutter und " + AnimalManager.getBirthDateLabel() + " der Paarung müssen angegeben sein.");
			return;
		}
		Animal child = new Animal();
		child.setFatherId(mating.fatherId);
		child.setMotherId(mating.motherId);
		child.birthDate = mating.litterDate;
		child.breedId = mating.dam.breedId;
		child.fixedOwner = true;
		child.fixedName = true;
		// The animal is stored before the editor opens, as with new animals in the stock module.
		AnimalManager.saveAnimal(child);
		ViewOpener.open(this, null, AnimalFormPanel.class, child, true, AnimalMainDataPanel.class, true, true);
		// Reloading lists the new offspring if the search finds it.
		loadData();
	}
}
