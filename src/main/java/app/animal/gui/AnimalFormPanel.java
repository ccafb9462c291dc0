package app.animal.gui;

import Tools.gui.view.ViewOpener;
import app.animal.Animal;
import app.animals.AnimalManager;

/**
 * Editor für ein Tier mit den Reitern Hauptdaten, Weitere Daten, Nachkommen und IK/AVK.
 */
public class AnimalFormPanel extends ViewOpener
{
	@Override
	protected String getTitle()
	{
		return "Tier bearbeiten";
	}

	@Override
	protected void createTabs()
	{
		// Opened from an appointment link, the species settings may not be loaded yet.
		if (AnimalManager.species == null)
			AnimalManager.loadSettings(null);
		addTab(new AnimalMainDataPanel());
		addTab(new ExtraDataPanel());
		addTab(new OffspringPanel());
		addTab(new InbreedingPanel());
	}

	@Override
	protected boolean saveChanges()
	{
		AnimalManager.saveAnimal((Animal) getObject());
		return true;
	}

	/**
	 * Ein neues Tier wird vor dem Bearbeiten gespeichert und beim Abbrechen wieder gelöscht.
	 */
	@Override
	protected void deleteObject()
	{
		((Animal) getObject()).unlink();
	}
}
