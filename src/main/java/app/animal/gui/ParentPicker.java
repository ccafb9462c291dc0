package app.animal.gui;

import java.awt.BorderLayout;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

import Tools.QueryBuilder;
import Tools.dialog.SettingsPanelBase;
import Tools.messages.Dialogs;
import app.animal.Animal;
import app.animals.AnimalManager;

/**
 * Auswahl eines Tieres aus dem Bestand (z.B. als Elterntier), mit Suche nach dem Namen.
 */
public class ParentPicker extends SettingsPanelBase
{
	private boolean livingOnly;
	private boolean activeOnly;
	private int sex;
	private int excludedId;
	private Calendar referenceDate;
	private String newName;
	private JTextField searchField;
	private JList animalList;
	private JCheckBox newCheck;

	/**
	 * @param livingOnly nur lebende Tiere
	 * @param allowNew   Anlegen eines neuen Tieres mit dem eingegebenen Namen anbieten
	 * @param activeOnly nur aktive Tiere
	 */
	public ParentPicker(boolean livingOnly, boolean allowNew, boolean activeOnly)
	{
		this.livingOnly = livingOnly;
		this.activeOnly = activeOnly;
		searchField = new JTextField();
		searchField.addKeyListener(new ParentSearchListener(this));
		animalList = new JList();
		animalList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		newCheck = new JCheckBox("Neues Tier mit dem eingegebenen Namen anlegen");
		setLayout(new BorderLayout(5, 5));
		add(searchField, BorderLayout.NORTH);
		add(new JScrollPane(animalList), BorderLayout.CENTER);
		add(newCheck, BorderLayout.SOUTH);
		setAllowNew(allowNew);
	}

	public void setAllowNew(boolean allowNew)
	{
		newCheck.setVisible(allowNew);
	}

	/**
	 * Nur Tiere, die vor diesem Datum geboren sind (oder ohne Geburtsdatum).
	 */
	public void setReferenceDate(Calendar date)
	{
		referenceDate = date;
	}

	public void setExcludedId(int id)
	{
		excludedId = id;
	}

	public void setSex(int sex)
	{
		this.sex = sex;
	}

	@Override
	protected String getDialogTitle()
	{
		return "Tier wählen";
	}

	@Override
	protected void onShow()
	{
		search();
	}

	/**
	 * Lädt die passenden Tiere der Tierart in die Liste.
	 */
	final void search()
	{
		QueryBuilder query = new QueryBuilder("TIER_HAUPT");
		query.addCondition("TIERART", "=", AnimalManager.species);
		if (sex > 0)
			query.addCondition("GESCHLECHT", "=", sex);
		if (excludedId > 0)
			query.addCondition("ID", "<>", excludedId);
		if (livingOnly)
			query.addClause("GESTORBEN IS NULL", false);
		if (activeOnly)
			query.addCondition("AKTIV", "=", 1);
		if (referenceDate != null)
		{
			QueryBuilder dateQuery = new QueryBuilder();
			dateQuery.addCondition("GEBOREN", "<", referenceDate);
			dateQuery.addClause("GEBOREN IS NULL", false);
			dateQuery.setOperator("OR");
			query.addClause(dateQuery.build(), true);
		}
		query.addWordSearch("NAME", searchField.getText(), "AND", " ");
		query.setOrderBy("NAME");
		animalList.setListData(new Vector(AnimalManager.queryAnimals(query.buildSelect())));
	}

	@Override
	protected boolean onConfirm()
	{
		newName = null;
		if (newCheck.isVisible() && newCheck.isSelected() && !searchField.getText().trim().isEmpty())
		{
			newName = searchField.getText().trim();
			return true;
		}
		if (animalList.getSelectedValue() == null)
		{
			Dialogs.showWarning("Bitte ein Tier aus der Liste wählen.");
			return false;
		}
		return true;
	}

	/**
	 * Name für ein neu anzulegendes Tier, sonst null.
	 */
	public String getNewName()
	{
		return newName;
	}

	/**
	 * Id des gewählten Tieres, 0 ohne Auswahl.
	 */
	public int getSelectedId()
	{
		Animal animal = (Animal) animalList.getSelectedValue();
		return animal == null || newName != null ? 0 : animal.animalId;
	}
}
