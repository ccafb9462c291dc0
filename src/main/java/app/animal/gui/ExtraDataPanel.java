/*
 * Tab showing the variable fields of one animal for the current species: the field panel is built
 * for AnimalManager.species, loadData points it at the animal's id, and saveData copies the
 * collected values onto the animal entity.
 */
package app.animal.gui;

import java.awt.BorderLayout;

import Tools.gui.panels.BasePanel;
import Tools.variablefields.VariableFieldListPanel;
import app.animal.Animal;
import app.animals.AnimalManager;

/**
 * Reiter "Weitere Daten": die eigenen Felder der Tierart; gespeichert mit dem Tier.
 */
public class ExtraDataPanel extends BasePanel
{
	private VariableFieldListPanel fieldsPanel;

	@Override
	protected String getTitle()
	{
		return "Weitere Daten";
	}

	@Override
	protected void initPanel()
	{
		fieldsPanel = new VariableFieldListPanel(AnimalManager.species);
		setLayout(new BorderLayout());
		add(fieldsPanel, BorderLayout.CENTER);
	}

	@Override
	protected void loadData()
	{
		fieldsPanel.setItemId(((Animal) getEntity()).animalId);
	}

	@Override
	protected void saveData()
	{
		((Animal) getEntity()).litter = fieldsPanel.collectValues();
	}
}
